/*
 * Shows the device's cached location on a Baidu map, turns it into a readable address by reverse
 * geocoding, and lays a tap-to-check-in banner over the map above a list of today's check-in
 * records. Network work runs in pairs of threads. A worker thread calls the web service and stores
 * its result in a shared field (submitFlag or mAttendList). A watcher thread polls the worker's
 * done flag and posts a numbered message to MsgHandler, which reads that field on the main thread.
 * Broadcasts and onResume start the location refresh and the record reload again.
 */
package com.xj.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xj.adapter.AttendAdapter;
import com.xj.app.AppContext;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.util.Const;
import com.xj.util.GetCurrentTimeFromBaidu;
import com.xj.util.StrUtil;
import com.xj.util.WebServiceData;
import com.xj.xjguardapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat") 
public class CActivity extends BaseActivity implements
		OnGetGeoCoderResultListener{

	/**
	 * date holds the "MM/dd 星期X" header and address holds the reverse-geocoded text; nodata is
	 * shown in place of listView when today has no records.
	 */
	TextView date,address,nodata;
	private DrawableCenterTextView  v;//点击签到布局
    
	Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	
	GeoCoder mSearch = null; // 搜索模块
	
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Cleared on the first setlocationView call, so only the first fix zooms to level 17 and later
	 * fixes only pan the map.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	
	private ListView listView;
	private AttendAdapter attendAdapter;
	
	private DatabaseHelper dbHelper;	
	private Context mContext;
	private MsgHandler msgHandler;
	private MyReceiver myReceiver;
	
	/**
	 * Last reverse-geocoded address; it stays null until the first successful result and is sent
	 * with every check-in.
	 */
	private String straddress;
	private String longitude,latitude;
	/**
	 * Server reply to the check-in call, written by AttendThread and compared with "1" in
	 * MsgHandler case 1.
	 */
	private String submitFlag;//提交状态
	
	private Drawable image;
    
	/**
	 * Time of the last accepted banner tap in epoch milliseconds; starting at 0 lets the first tap
	 * always pass the 5-second check.
	 */
	private long attendclickTime=0;
	/**
	 * Date in yyyy-MM-dd form, used as the key that selects today's records from the local
	 * database in MsgHandler case 4.
	 */
	String today;
	List<HashMap<String, String>> mAttendList;
	List<HashMap<String, String>> mAttendListToday;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_myaddress);
	    mContext=this;
	    dbHelper = new DatabaseHelper(mContext);		
		msgHandler=new MsgHandler(mContext);
		
		address = (TextView)findViewById(R.id.address); 
		date = (TextView)findViewById(R.id.date); 
		nodata = (TextView)findViewById(R.id.nodata); 
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		addView(mMapView);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		listView=(ListView)findViewById(R.id.listView);
	    listView.setDividerHeight(0);
	    
	    // One receiver is registered under two filters, so both actions arrive in
	    // MyReceiver.onReceive, and the single unregister in onDestroy removes it for both.
	    myReceiver=new MyReceiver();   
	    IntentFilter intentFilter1=new IntentFilter();
		intentFilter1.addAction("mAttendRefresh");
		mContext.registerReceiver(myReceiver, intentFilter1);
		
	    
	    IntentFilter intentFilter2=new IntentFilter();
		intentFilter2.addAction("mBDLocationRefresh");
		mContext.registerReceiver(myReceiver, intentFilter2);
	    
	    SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");      
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	    // The header date and the today key both come from this one Calendar returned by
	    // GetCurrentTimeFromBaidu.getCurrentTime().
	    Calendar calendar =GetCurrentTimeFromBaidu.getCurrentTime();
	    today=sdf.format(calendar.getTime());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value becomes its Chinese
		// weekday character; for example 4 (Wednesday) becomes 三, giving a header of the form
		// "MM/dd 星期三".
		String mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));   
		if ("1".equals(mWay)) {   
			mWay = "天";   
		} else if ("2".equals(mWay)) {   
			mWay = "一";   
		} else if ("3".equals(mWay)) {   
			mWay = "二";   
		} else if ("4".equals(mWay)) {   
			mWay = "三";   
		} else if ("5".equals(mWay)) {   
			mWay = "四";   
		} else if ("6".equals(mWay)) {   
			mWay = "五";   
		} else if ("7".equals(mWay)) {   
			mWay = "六";   
		}   
		String date=sdf1.format(calendar.getTime())+" 星期"+mWay;
		this.date.setText(date);
	    
	    // The location is shown before the record load starts; the load's result comes back later
	    // through MsgHandler.
	    setlocationView();
	    new ListenerGetAttendListThread().start();
	}
	
	private void setlocationView(){
		// Reads the fix cached in AppContext instead of requesting a new one; the
		// mBDLocationRefresh broadcast and onResume call this method again.
		BDLocation location=AppContext.getBdlocation();
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(location.getRadius())
		.direction(100).latitude(location.getLatitude())
		.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		
        LatLng ll = new LatLng(location.getLatitude(),
        		location.getLongitude());
        if (isFirstLoc) {
			isFirstLoc = false;
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(17.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
					.build()));
		}else{
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
        // The reverse-geocode result arrives asynchronously in onGetReverseGeoCodeResult, which
        // updates the address text and straddress.
        LatLng ptCenter = new LatLng(location.getLatitude(),
		        location.getLongitude());
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		        .location(ptCenter));		
	}
	
	/**
	 * Overlays a banner reading "点击签到" that spans the display width, is 100 pixels high and sits
	 * at point (0,0) of the map; its taps go to tvClickListener.
	 */
	private void addView(MapView mapView){
		//代码添加"点击签到"布局
    	v=new DrawableCenterTextView(this);
   	 	v.setGravity(Gravity.CENTER_VERTICAL);
   	 	image=getResources().getDrawable(R.drawable.attend);
        v.setText("点击签到");
        v.setBackgroundColor(Color.parseColor("#88a50a0d"));
        v.setOnClickListener(tvClickListener);
        // The bounds must be set before setCompoundDrawables so the icon has a size to draw at;
        // here it keeps its intrinsic minimum size.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        v.setCompoundDrawables(image, null, null, null);			        
        v.setTextColor(Color.WHITE);

        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);				        
        // The display width in pixels is applied to the text view, its layout params and the map
        // child, so the banner spans the whole screen.
        int w=getWindowManager().getDefaultDisplay().getWidth();
       
        v.setWidth(w);
        v.setLayoutParams(new ViewGroup.LayoutParams(w,100));
        //添加布局
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        builder.width(w);
        builder.height(100);
        builder.point(new Point(0,0));
		builder.align(1, 8);
		mapView.addView(v, builder.build());    
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();		
		// The map and address are refreshed on every resume. The attend flag is reset before the
		// reload, so one raised flag triggers only one reload.
		setlocationView();
		if(AppContext.getAttendflag())
		{
			AppContext.setAttendflag(false);
			new ListenerGetAttendListThread().start();
		}	      
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mContext.unregisterReceiver(myReceiver);
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a null or failed result, the previous address text and straddress stay unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	    } else {			        
	        String straddresstemp = result.getAddress();
	        // A semantic description, when present, is appended in parentheses; for example
	        // address A with description B becomes "A(B)".
	        if(StrUtil.isEmpty(result.getSematicDescription()))
	        {
	        	
	        }
	        else 
	        {
	        	straddresstemp =straddresstemp+"("+ result.getSematicDescription()+")";
			}
	        address.setText(straddresstemp);
	        straddress=straddresstemp;
	    }
	}


	/**
	 * 禁止多次点击"点击签到"布局，有且仅有一次为有效单击
	 */
	View.OnClickListener tvClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			// Taps within 5000 ms of the last accepted tap are ignored. The timestamp changes only
			// on acceptance, so a tap 3 s after an accepted one does nothing and does not restart
			// the window.
			if((System.currentTimeMillis() - attendclickTime) > 5000){//距上次有效点击超过5S才生效
				attendclickTime = System.currentTimeMillis(); 
				
				// When an attendance image path is set, check-in is handed to AttendAddActivity
				// with the current address; otherwise ListenerAttendThread posts it directly.
				if (!StrUtil.isEmpty(AppContext.getAttendImagePath())) {
					Bundle bundle=new Bundle();
					bundle.putString("straddress", straddress);
		        	Intent intent=new Intent(mContext, AttendAddActivity.class);
		        	intent.putExtras(bundle);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}else {
					new ListenerAttendThread().start();
				}
			}
		}
	};

	/**
	 * Worker that posts one check-in. done becomes 1 on a reply and -1 on any exception, and it is
	 * volatile so the watcher thread sees the change.
	 */
	class AttendThread extends Thread {
		private volatile int done = 0;
		public void run() {
			try {
				WebServiceData ws=new WebServiceData(mContext,Const.WS_NS,AppContext.getIP()+AppContext.getPORT()+Const.WS_STAFF_ATTEND,Const.WS_STAFF_ATTEND_ACTION);
				// Parameters go as an ordered list of single-entry maps: JGID, USERID, attendtype
				// "0", longitude, latitude and address.
				List<HashMap<String, String>> methodList=new ArrayList<HashMap<String, String>>();
				String jgid=AppContext.getJgid();
				String userid=AppContext.getUserId_2();
				// The coordinates are copied from AppContext into the activity's fields before
				// they are sent.
				longitude=AppContext.getLongitude();
				latitude=AppContext.getLatitude();
				HashMap<String, String> map1=new HashMap<String, String>();
				map1.put("JGID",jgid);
				HashMap<String, String> map2=new HashMap<String, String>();
				map2.put("USERID",userid);
				HashMap<String, String> map3=new HashMap<String, String>();
				map3.put("attendtype","0");
				HashMap<String, String> map4=new HashMap<String, String>();
				map4.put("longitude",longitude);
				HashMap<String, String> map5=new HashMap<String, String>();
				map5.put("latitude",latitude);
				HashMap<String, String> map6=new HashMap<String, String>();
				map6.put("address",straddress);
				methodList.add(map1);
				methodList.add(map2);
				methodList.add(map3);
				methodList.add(map4);
				methodList.add(map5);
				methodList.add(map6);
				submitFlag=ws.getWebServiceStr("attend",methodList);
				done = 1;
			} catch (Exception e) {
				e.printStackTrace();
				done = -1;
			}
		}
	}
	/**
	 * 打卡
	 */
	public class ListenerAttendThread extends Thread {
		public void run() {
			int prog = 1;
			int timeout = 0;
			int sucess = 0;
			int fail = 0;
			AttendThread attendThread = new AttendThread();
			attendThread.start();
			// prog runs from 1 to 199 with a 100 ms sleep on each pass, so the wait lasts about
			// 199 × 100 ms ≈ 19.9 s before message 3 is sent; the worker itself is not stopped.
			while (prog < 200) {
				SystemClock.sleep(100);
				if (attendThread.done == 1)
					sucess = 1;
				if (attendThread.done == -1)
					fail = 1;
				if (sucess == 1) {
					Message msg = new Message();
					msg.what = 1;
					msgHandler.sendMessage(msg);

					timeout = 1;
					break;
				} else if (fail == 1) {
					Message msg = new Message();
					msg.what = 2;
					msgHandler.sendMessage(msg);
					timeout = 1;
					break;
				} else {
					prog++;
				}
			}
			if (timeout == 0) {
				Message msg = new Message();
				msg.what = 3;
				msgHandler.sendMessage(msg);
			}
		}
	}
	
	class GetAttendListThread extends Thread {
		private volatile int done = 0;
		public void run() {
			try {
				WebServiceData ws=new WebServiceData(mContext,Const.WS_NS,AppContext.getIP()+AppContext.getPORT()+Const.WS_STAFF_ATTEND,Const.WS_GET_ATTEND_LIST_ACTION);
				List<HashMap<String, String>> methodList=new ArrayList<HashMap<String, String>>();
				// Sends the largest attend id stored locally for this user and JGID, together with
				// the user id, to the getListById call.
				String attendId=DbUtil.getMaxAttendId(dbHelper,AppContext.getUserId_2(),AppContext.getJgid());
				String userid=AppContext.getUserId_2();
				HashMap<String, String> map1=new HashMap<String, String>();
				HashMap<String, String> map2=new HashMap<String, String>();
				map1.put("ATTENDID",attendId);
				map2.put("USERID",userid);
				methodList.add(map1);
				methodList.add(map2);
				// MsgHandler case 4 reads mAttendList after done becomes 1.
				mAttendList=ws.getWebServiceData("getListById",methodList);
				done = 1;
			} catch (Exception e) {
				e.printStackTrace();
				done = -1;
			}
		}
	}
	/**
	 * 获取打卡记录
	 */
	public class ListenerGetAttendListThread extends Thread {
		public void run() {
			int prog = 1;
			int timeout = 0;
			int sucess = 0;
			int fail = 0;
			GetAttendListThread getAttendListThread = new GetAttendListThread();
			getAttendListThread.start();
			while (prog < 200) {
				SystemClock.sleep(100);
				if (getAttendListThread.done == 1)
					sucess = 1;
				if (getAttendListThread.done == -1)
					fail = 1;
				if (sucess == 1) {
					Message msg = new Message();
					msg.what = 4;
					msgHandler.sendMessage(msg);

					timeout = 1;
					break;
				} else if (fail == 1) {
					Message msg = new Message();
					msg.what = 5;
					msgHandler.sendMessage(msg);
					timeout = 1;
					break;
				} else {
					prog++;
				}
			}
			if (timeout == 0) {
				Message msg = new Message();
				msg.what = 6;
				msgHandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class MsgHandler extends Handler{
		public MsgHandler(Context mContext){
		}	
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{		
			  case 1:  
				// Only a reply of exactly "1" counts as a successful check-in, and only that case
				// reloads the record list.
				if("1".compareTo(submitFlag)==0)
				{	
					new ListenerGetAttendListThread().start();// 刷新打卡记录
					Toast.makeText(mContext, "打卡成功!",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, "打卡失败!",Toast.LENGTH_SHORT).show();
				}
				break;	
			  case 2:  
				Toast.makeText(mContext, "打卡失败!",Toast.LENGTH_SHORT).show();
				break;	
			  case 3:  
				Toast.makeText(mContext, "打卡超时!",Toast.LENGTH_SHORT).show();
				break;
			  case 4:
				  // Fetched records are stored first, and then today's list is always read back
				  // from the local database, so records stored earlier still appear when the
				  // server returns none.
				  if(mAttendList != null && mAttendList.size() > 0){		 
						DbUtil.insertAttend(dbHelper,mAttendList,AppContext.getJgid());
				 }
				mAttendListToday=DbUtil.getAttendList(dbHelper,today,AppContext.getUserId_2(),AppContext.getJgid());
				// A null or empty result shows the nodata text instead of the list.
				if(mAttendListToday!=null && mAttendListToday.size()>0)
				{			
					nodata.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					attendAdapter=new AttendAdapter(mContext,mAttendListToday);
				    listView.setAdapter(attendAdapter);
				}else {					
					nodata.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}					
				break;
			  case 5:  
				Toast.makeText(mContext, "打卡记录获取失败!",Toast.LENGTH_SHORT).show();
				break;	
			  case 6:  
					Toast.makeText(mContext, "打卡记录获取超时!",Toast.LENGTH_SHORT).show();
					break;		
			  default: break;
			}
		}
	}
	
	class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();		            
            // mAttendRefresh reloads the records, and mBDLocationRefresh redraws the location from
            // the cached fix.
            if(action.equals("mAttendRefresh"))
            {
            	new ListenerGetAttendListThread().start();
            }else if (action.equals("mBDLocationRefresh")) {
				setlocationView();
			}
		}
	}
	
}
