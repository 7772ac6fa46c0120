/*
 * Static helpers over DatabaseHelper for a key/value setting table, the attend table of clock-in
 * records and the trace table of location points. Statements are built with placeholders by
 * sqlStrReplace or sqlStrInsert and bound from String arrays. Reads return the row maps from
 * getResultList. Dates are stored as text and compared as strftime-formatted strings, so callers
 * must pass dates in the matching zero-padded formats. updateSQLV2_0_3 defines the table layout
 * the other methods expect.
 */
package com.xj.db;

import android.annotation.SuppressLint;

import com.xj.util.GetCurrentTimeFromBaidu;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DbUtil {
	 /** 取值 **/
	 public static String getValue(String key, DatabaseHelper dbhelper) {
        String returnValue = "";
        // IFNULL turns a stored NULL into '', so a missing key and an empty or null value all give
        // "".
        String sqlStr = "select IFNULL(value,'') as value  from  setting where key =?";
        List<HashMap<String, String>> resultList = dbhelper.getResultList(
                sqlStr, new String[] { key });
        if (resultList != null && resultList.size() > 0)
            returnValue = String.valueOf(resultList.get(0).get("value"));
        return returnValue;
    }
	 
	 /** 写值 **/
	 public static void writeValue(String key, String value, DatabaseHelper dbhelper){
		 // Only updates an existing row; if the key is absent, nothing is written and no row is
		 // created.
		 String sqlStr = "update setting  set value = ? where key =?";
	     dbhelper.execute(sqlStr, new String[] { value, key });
	 }
	 
	 /**生成带占位符的replace语句*/
	 public static String sqlStrReplace(String tablename,int length){
		 // The tablename argument may carry a column list, and length must match it. For example,
		 // ("t(a,b)",2) gives "replace INTO t(a,b) values(?,?)", while length 0 gives "values()".
		 // With a unique index on the target, REPLACE deletes the conflicting row before
		 // inserting.
		 String sql = "replace INTO "+tablename +" values(";
		 for (int i = 0; i < length; i++) {
			 if(i ==0){
				 sql = sql + "?";
			 }else{
				 sql = sql + ",?";
			 }
		 }
		 sql = sql +")";
		 return sql;
	 }
	 
	 /**手机端维护的数据表，本表用来记录考勤信息*/
	 public static void insertAttend(DatabaseHelper dbHelper,List<HashMap<String, String>> list,String jgid){	
		 for(HashMap<String, String> map:list){
			 // Map keys are case-sensitive: the id keys are upper case and the rest lower case,
			 // and a missing key binds null.
			 String attendid = map.get("ATTENDID");
			 String userid = map.get("USERID");
			 String attenddate = map.get("attenddate");
			 String address = map.get("address");
			 String filename = map.get("filename");
			 String remark = map.get("remark");
			 
			 // attendid has a unique index, so sending a record with an existing attendid
			 // overwrites that row instead of adding a second one.
			 String sql = sqlStrReplace("attend(attendid,jgid,userid,attenddate,address,filename,remark)",7);
			 String[] value=new String[] {attendid
					 ,jgid
					 ,userid
					 ,attenddate
					 ,address
					 ,filename
					 ,remark};
			 dbHelper.execute(sql, value);
		 }
	 }
	 
	 //取单个用户在两个日期间的考勤数据，日期按倒序，时间按正序
	 public static List<HashMap<String, String>> getAttendHisListByUser(
			DatabaseHelper dbHelper,String userid,String jgid
			,String weekstart, String weekend) {
		 
		 // weekstart and weekend must be 'YYYY-MM-DD' and both bounds are inclusive. ORDER BY
		 // resolves to the aliases, so rows sort by day descending and then by time of day
		 // ascending within each day.
		 String searchSql = "select "
			 		+"attendid,userid,address,filename,remark,strftime('%Y-%m-%d',attenddate) as attenddate,strftime('%H:%M:%S',attenddate) as attendtime" +
				 " from attend " +
				 " where " +
				 		"strftime('%Y-%m-%d',attenddate) >= ? and " +
				 		"strftime('%Y-%m-%d',attenddate) <= ? and " +
				 		"userid = ? and " +
				 		"jgid = ? " +
				 		"order by attenddate desc,attendtime asc";
		 String[] args = new String[] {weekstart,weekend,userid,jgid};
		 return dbHelper.getResultList(searchSql, args);
	 }
	 
	/** 打卡数据ID **/
	 public static String getMaxAttendId(DatabaseHelper dbHelper, String userid,String jgid) {
	       	String returnValue = "";
	       	// With no matching rows, max gives NULL, which IFNULL maps to '0', so the result is
	       	// "0" rather than "".
	       	String sqlStr = "select IFNULL(max(attendid),'0') as maxdate  " +
	       			"from attend where userid = ? and jgid=  ?";
	        List<HashMap<String, String>> resultList = dbHelper.getResultList(sqlStr, new String[] {userid,jgid});
	        if (resultList != null && resultList.size() > 0)
	            returnValue = String.valueOf(resultList.get(0).get("maxdate"));
	        return returnValue;
	   }
	 
	 public static List<HashMap<String, String>> getAttendList(DatabaseHelper dbHelper,
			 String date, String userid,String jgid) {
       	 // Here attenddate is aliased to the time part only, so ordering by it puts the latest
       	 // time of that day first; date must be 'YYYY-MM-DD'.
       	 String searchSql = "select attendid,userid,address,strftime('%H:%M:%S',attenddate) as attenddate " +
       	 		"from attend  " +
       	 		"where strftime('%Y-%m-%d',attenddate) = ? and userid = ?" +
         		" and jgid=  ? order by attenddate desc";
         return dbHelper.getResultList(searchSql, new String[] {date,userid,jgid});
	 }
	 
	 public static List<HashMap<String, String>> getAttendListByUser(
			 DatabaseHelper dbHelper,String userid,String jgid) {
		 
		 // The "01" is literal text in SimpleDateFormat, so the cutoff is always the first of a
		 // month. Going back five months from August gives the first of March, which covers the
		 // current month plus the five before it.
		 DateFormat df = new SimpleDateFormat("yyyy-MM-01");
		 // Uses the Calendar from GetCurrentTimeFromBaidu, while insertTrace and deleteTrace use
		 // the device clock.
		 Calendar cal = GetCurrentTimeFromBaidu.getCurrentTime();
		 cal.add(Calendar.MONTH, -5);
		 String date = df.format(cal.getTime());
       	 String searchSql = "select attendid,userid,address,strftime('%Y-%m-%d',attenddate) as attenddate" +
       	 		",strftime('%H:%M:%S',attenddate) as datetime " +
       	 		"from attend  " +
       	 		"where strftime('%Y-%m-%d',attenddate) >= ? and userid = ?" +
         		" and jgid=  ? order by attenddate desc";
         return dbHelper.getResultList(searchSql, new String[] {date,userid,jgid});
	 }
	 public static void insertTrace(DatabaseHelper dbHelper,
			 String jgid,String userid,String latitude,String longitude){
		 	// The stored format is one that SQLite strftime can parse, which the date filters in
		 	// deleteTrace rely on.
		 	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Calendar cal = Calendar.getInstance();
			 String attenddate = df.format(cal.getTime());
			 // A plain INSERT: trace has no unique index, so identical points can be stored more
			 // than once.
			 String sql = sqlStrInsert("trace(jgid,userid,latitude,longitude,attenddate)",5);
			 String[] value = new String[] {jgid
					 ,userid
					 ,latitude
		    		 ,longitude
					 ,attenddate};
		     dbHelper.execute(sql, value);
	 }
	 public static void deleteTrace(DatabaseHelper dbHelper,int months){
		 DateFormat df = new SimpleDateFormat("yyyyMMdd");
		 Calendar cal = Calendar.getInstance();
		 cal.add(Calendar.MONTH, -months);
		 // Example: months=1 on the 15th deletes every point dated up to and including the 15th of
		 // the previous month; months=0 deletes everything up to today. Rows whose attenddate
		 // strftime cannot parse give NULL in the comparison and are kept.
		 String laststartdate = df.format(cal.getTime());
		 String sql = "delete from trace where strftime('%Y%m%d',attenddate) <= '"+laststartdate+"'";
		 
	     dbHelper.execute(sql);
	 }
	
	 public static String sqlStrInsert(String tablename,int length){
		 // Builds the same placeholder list as sqlStrReplace, but a key conflict makes the insert
		 // fail instead of overwriting.
		 String sql = "INSERT INTO "+tablename +" values(";
		 for (int i = 0; i < length; i++) {
			 if(i ==0){
				 sql = sql + "?";
			 }else{
				 sql = sql + ",?";
			 }
		 }
		 sql = sql +")";
		 return sql;
	 }
	 
	 public static void updateSQLV2_0_3(DatabaseHelper dbhelper){
		 // Dropping first discards every stored attend row, so the table is always rebuilt empty
		 // with the new columns.
		 String sqlStr = "DROP TABLE IF EXISTS [attend];";
		 dbhelper.execute(sqlStr);
		 sqlStr ="CREATE TABLE attend(  [attendid] BIGINT NOT NULL," +
		 		" [jgid] INT,[userid] INT," +
		 		" [attenddate] DATETIME,[address] NVARCHAR(500),filename NVARCHAR(100),remark NVARCHAR(300));";
		 dbhelper.execute(sqlStr);
		 // This index is what makes the REPLACE statements in insertAttend overwrite by attendid.
		 sqlStr = "CREATE UNIQUE INDEX IF NOT EXISTS attendindex ON [attend]([attendid]);";
		 dbhelper.execute(sqlStr);
		 // IF NOT EXISTS keeps existing trace data, unlike attend.
		 sqlStr = "CREATE TABLE IF NOT EXISTS trace(  [jgid] INT,  [userid] INT ," +
		 		" [attenddate] DATETIME," +
		 		" [latitude] NVARCHAR(20), [longitude] NVARCHAR(20));";
		 dbhelper.execute(sqlStr);
	}
}
