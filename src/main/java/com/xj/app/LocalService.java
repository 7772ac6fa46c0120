package com.xj.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.util.Const;
import com.xj.util.WebServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 定位服务：每次定位更新全局位置，广播"mBDLocationRefresh"，记录轨迹并上传
 */
public class LocalService extends Service {
	private LocationClient mLocClient;
	private DatabaseHelper dbHelper;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new DatabaseHelper(this);
		// Runs once each time the service is created, before location updates start.
		DbUtil.deleteTrace(dbHelper, 1);// 删除一个月前的轨迹
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				final String latitude = String.valueOf(location.getLatitude());
				final String longitude = String.valueOf(location.getLongitude());
				// The global values are updated before the broadcast, so receivers of
				// "mBDLocationRefresh" read the new position.
				AppContext.setBdlocation(location);
				AppContext.setLatitude(latitude);
				AppContext.setLongitude(longitude);
				sendBroadcast(new Intent("mBDLocationRefresh"));
				// The ids are read here, so the local record and the upload carry the same values.
				final String jgid = AppContext.getJgid();
				final String userid = AppContext.getUserId_2();
				// The local record is written before the upload and is kept even if the upload
				// fails.
				DbUtil.insertTrace(dbHelper, jgid, userid, latitude, longitude);
				// The network call runs off the main thread. A failure is only printed and is not
				// retried.
				new Thread() {
					public void run() {
						try {
							WebServiceData ws = new WebServiceData(LocalService.this, Const.WS_NS,
									AppContext.getIP() + AppContext.getPORT() + Const.WS_STAFF_TRACE,
									Const.WS_STAFF_TRACE_ACTION);
							// LinkedHashMap keeps the parameters in the order they are put.
							HashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("JGID", jgid);
							map.put("USERID", userid);
							map.put("latitude", latitude);
							map.put("longitude", longitude);
							List<HashMap<String, String>> methodList = new ArrayList<HashMap<String, String>>();
							methodList.add(map);
							ws.getWebServiceStr("regist", methodList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		mLocClient.start();
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
}
