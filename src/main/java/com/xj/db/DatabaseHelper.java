/*
 * Opens one SQLite database and runs raw SQL on it. On first use it copies a bundled raw resource
 * to the app's data path. The handle is a static field, so every instance shares it, and the
 * Context constructor must succeed once before any query or statement runs. Query results come
 * back as lists of maps from column name to string value, one map per row.
 */
package com.xj.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.xj.xjguardapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DatabaseHelper {
	/**
	 * Static, so once any instance opens the database, later instances built with either
	 * constructor reuse the same connection.
	 */
	private static SQLiteDatabase db = null;
	public static final String PACKAGE_NAME = "com.xj.xjguardapp";
	/**
	 * Where the platform data directory is "/data", this gives "/data/data/com.xj.xjguardapp", and
	 * the database file sits directly inside it.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	private static final String DB_FILENAME = "xjguardapp.db";
	private static String DB_NAME = "";
	private static final int version = 1;

	/**
	 * Opens nothing; it only works if a Context-based instance has already set the static db.
	 */
	public DatabaseHelper() {

	}

	public DatabaseHelper(Context ct) {
		try {
			// Also writes the static DB_NAME, so the path is known only after this constructor has
			// run.
			DB_NAME = DB_PATH + "/" + DB_FILENAME;
			File path = new File(DB_PATH);
			if (!path.exists())
			{
				path.mkdir();
			}
			File file = new File(DB_NAME);
			if (!file.exists()) { // 數據庫不存在則從raw資源復制
				// 通過Resources讀取raw目錄下的資源
				InputStream is = ct.getResources().openRawResource(
						R.raw.xjguardapp);
				FileOutputStream fout = new FileOutputStream(DB_NAME);
				// 輸入流讀取字節數
				int length = -1;
				byte[] temp = new byte[8192];
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read, up to 8192.
				while ((length = is.read(temp)) > 0) {
					// 將temp中的字節寫入輸出流
					fout.write(temp, 0, length);
				}
				fout.close();
				is.close();
			}

			// Skips reopening when an earlier instance already holds a connection.
			if (db == null) {
				db = ct.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE,
						null);
			}
		} catch (Exception err) {

			// Any failure is only printed, so db stays null if it was never opened, and later
			// calls will dereference null.
			err.printStackTrace();
		}

	}

	/**
	 * Each row becomes a HashMap keyed by column name; SQL NULL is kept as a null value rather
	 * than omitted. An empty result gives an empty list, never null. If two columns share a name,
	 * the later column overwrites the earlier one in the map.
	 */
	public List getResultList(String sqlStr, String[] args) {
		List resultList = new ArrayList();
		Cursor cursor = db.rawQuery(sqlStr, args);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (cursor.getString(i) != null) {
					map.put(cursor.getColumnName(i),
							String.valueOf(cursor.getString(i)));
				} else {
					map.put(cursor.getColumnName(i), null);
				}
			}
			resultList.add(map);
		}
		cursor.close();
		return resultList;
	}
	
	/**
	 * Same as getResultList, but each row is a LinkedHashMap, so iterating the map gives the
	 * columns in SELECT order.
	 */
	public List getResultListForDetail(String sqlStr, String[] args) {
		List resultList = new ArrayList();
		Cursor cursor = db.rawQuery(sqlStr, args);
		while (cursor.moveToNext()) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (cursor.getString(i) != null) {
					map.put(cursor.getColumnName(i),
							String.valueOf(cursor.getString(i)));
				} else {
					map.put(cursor.getColumnName(i), null);
				}
			}
			resultList.add(map);
		}
		cursor.close();
		return resultList;
	}

	public void insert(String sqlStr, String[] args) {
		db.execSQL(sqlStr, args);
	}

	public void execute(String sqlStr, String[] args) {
		db.execSQL(sqlStr, args);
	}

	public void execute(String sqlStr) {
		db.execSQL(sqlStr);
	}

	public SQLiteDatabase getDb() {
		return db;
	}
}
