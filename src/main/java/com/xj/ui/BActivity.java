/*
 * Shows the user's cameras grouped by project in an expandable list, and opens a player when a
 * camera is tapped. On create, and on resume when the AppContext flag is set, a watcher thread
 * starts a loader thread. The loader calls the web service with the user id and role type, then
 * fetches the shared device list from the open SDK. The watcher polls the loader's done flag every
 * 100 ms and posts code 4 (loaded), 5 (failed) or 6 (timed out) to a main-thread handler, which
 * groups the rows and binds the adapter.
 */
package com.xj.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.xj.adapter.ExpandableListAdapter;
import com.xj.adapter.Project;
import com.xj.adapter.Video;
import com.xj.app.AppContext;
import com.xj.hmvideo.HmLoginActivity;
import com.xj.hmvideo.HmPlayActivity;
import com.xj.hmvideo.MainApp;
import com.xj.util.Const;
import com.xj.util.StrUtil;
import com.xj.util.WebServiceData;
import com.xj.video.EZRealPlayActivity;
import com.xj.video.EzvizApplication;
import com.xj.xjguardapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BActivity extends BaseActivity {

	private Context mContext;
	private MsgHandler msgHandler;
	ExpandableListView listView;
	TextView nodata;
	private ArrayList<Project> list;
	private ExpandableListAdapter projectAdapter;
	List<HashMap<String, String>> mProjectVideoList;
	/**
	 * Replaced as a whole by the loader thread after the project list arrives; GetCamersInfoTask
	 * searches it before asking the SDK.
	 */
	private List<EZDeviceInfo> sharedDeviceList = new ArrayList<EZDeviceInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectvideolist);
		mContext = this;
		// The handler binds to the Looper of the thread that creates it, here the main thread, so
		// handleMessage can touch views; its constructor ignores the context.
		msgHandler = new MsgHandler(mContext);
		nodata = (TextView) findViewById(R.id.nodata);
		listView = (ExpandableListView) findViewById(R.id.listview);
		listView.setGroupIndicator(null);
		setListener();
		// Paired with uninit in onDestroy.
		MainApp.getJni().init();
		new ListenerGetVideoListThread().start();
	}

	@Override
	public void onResume() {
		// onCreate has already started one load; a second runs only when the flag is set, and
		// clearing it stops later resumes from reloading.
		if (AppContext.getVedioflag()) {
			new ListenerGetVideoListThread().start();
			AppContext.setVedioflag(false);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApp.getJni().uninit();
	}

	/**
	 * 添加监听器
	 */
	private void setListener() {
		// 子项目视频分组监听
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the list's default expand and collapse behaviour.
				return false;
			}
		});

		// 子项目视频项监听
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {// 子视频监听

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, final int groupPosition,
							final int childPosition, long id) {
						// Positions index the grouped list that getData built when the adapter was
						// bound.
						String type = list.get(groupPosition)
								.getmVideoItem().get(childPosition).getType();// 获取摄像头类型

						if ("2".compareTo(type) == 0) {
							// Passes the device code as the serial to look up and parameter2 as
							// the camera number.
							new GetCamersInfoTask(list
									.get(groupPosition).getmVideoItem()
									.get(childPosition).getDevicecode(),
									list.get(groupPosition)
											.getmVideoItem().get(childPosition)
											.getParameter2()).execute();// 萤石云摄像头(最后一个参数为摄像头编号)
						} else if ("3".compareTo(type) == 0) {
							// A treeId of 0 or -1 sends the user to the login screen first; any
							// other value opens the player directly; both get the device code as
							// "sn".
							if (MainApp.treeId == 0 || MainApp.treeId == -1) {
								Intent intent = new Intent();
								intent.setClass(BActivity.this,
										HmLoginActivity.class);
								intent.putExtra(
										"sn",
										list.get(groupPosition)
												.getmVideoItem()
												.get(childPosition)
												.getDevicecode());
								BActivity.this.startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(BActivity.this,
										HmPlayActivity.class);
								intent.putExtra(
										"sn",
										list.get(groupPosition)
												.getmVideoItem()
												.get(childPosition)
												.getDevicecode());
								BActivity.this.startActivity(intent);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"未知类型摄像头，请联系管理员。", Toast.LENGTH_SHORT)
									.show();
						}
						return false;
					}
				});
	}

	/**
	 * 数据List转换为项目名为group的List
	 * */
	private ArrayList<Project> getData(
			List<HashMap<String, String>> mProjectVideoList) {
		// Rows must arrive with equal PROJECTID values next to each other: ids A, A, B, A give
		// three groups, A with 2 cameras, B with 1 and A again with 1.
		ArrayList<Project> listData = new ArrayList<Project>();
		HashMap<String, String> projectVideoItem;
		String projectid = "";
		Project project = null;
		for (int i = 0; i < mProjectVideoList.size(); i++) {
			projectVideoItem = mProjectVideoList.get(i);
			Video videoInfo = new Video();
			videoInfo.setDevicename(projectVideoItem.get("devicename"));// 摄像头别名
			videoInfo.setDevicecode(projectVideoItem.get("devicecode"));// 摄像头编号
			videoInfo.setDeviceid(projectVideoItem.get("DEVICEID"));// 摄像头ID
			videoInfo.setType(projectVideoItem.get("type"));// 摄像头类型
			videoInfo.setParameter1(projectVideoItem.get("parameter1"));// 参数1
			videoInfo.setParameter2(projectVideoItem.get("parameter2"));// 参数2
			videoInfo.setParameter3(projectVideoItem.get("parameter3"));// 参数3

			if (projectid.compareTo(projectVideoItem.get("PROJECTID")) != 0) {
				// 在项目更换加入项目列表
				if (!StrUtil.isEmpty(projectid)) {
					listData.add(project);
				}
				projectid = projectVideoItem.get("PROJECTID");
				project = new Project(projectVideoItem.get("projectshortname"));
				project.setmProjectId(projectid);
			}
			project.addItem(videoInfo);
		}
		// The caller only passes a non-empty list, so project is set here.
		listData.add(project);// 不要忘了添加最后一个项目
		return listData;
	}

	/**
	 * 获取当前访问摄像头
	 **/
	private class GetCamersInfoTask extends
			AsyncTask<Void, Void, EZDeviceInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private String camera_id;
		/**
		 * Stays 1 when parameter2 is not a number.
		 */
		private int camerano = 1;

		public GetCamersInfoTask(String camera_id, String camerano) {
			this.camera_id = camera_id;
			if (StrUtil.isNumber(camerano)) {
				this.camerano = Integer.parseInt(camerano);
			}
		}

		private int mErrorCode = 0;

		@Override
		protected EZDeviceInfo doInBackground(Void... params) {
			try {
				// sharedDeviceList is filled by the loader thread (empty until then); a camera found
				// in the shared list is returned without a request to the SDK.
				for (int i = 0; i < sharedDeviceList.size(); i++) {
					if (camera_id.compareTo(sharedDeviceList.get(i)
							.getDeviceSerial()) == 0) {
						return sharedDeviceList.get(i);
					}
				}
				// Not in the shared list, so the device is requested from the SDK.
				return EzvizApplication.getOpenSDK().getDeviceInfo(camera_id);
			} catch (BaseException e) {
				ErrorInfo errorinfo = (ErrorInfo) e.getObject();
				// Kept for onPostExecute; doInBackground then returns null.
				mErrorCode = errorinfo.errorCode;
			}
			return null;
		}

		@Override
		protected void onPostExecute(EZDeviceInfo result) {
			super.onPostExecute(result);
			if (mErrorCode != 0) {
				// onError ignores every code, so errors end in the null-result branch below.
				onError(mErrorCode);
			}
			Intent mBIntent = new Intent(mContext, EZRealPlayActivity.class);
			mBIntent.putExtra("camerano", camerano);
			// A null result shows the device-offline toast and opens nothing.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "设备不在线。",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The device info goes through AppContext; the intent carries only the camera
				// number.
				AppContext.setDeviceInfo(result);
				mContext.startActivity(mBIntent);
			}

		}

		protected void onError(int errorCode) {
			switch (errorCode) {
			default:
				break;
			}
		}
	}

	/** 子线程获取项目信息 */
	class GetVideoListThread extends Thread {
		/**
		 * 0 while running, 1 once the project list is fetched, -1 on any exception; volatile so
		 * the watcher thread sees the write.
		 */
		private volatile int done = 0;

		@Override
		public void run() {
			try {
				WebServiceData ws = new WebServiceData(
						mContext,
						Const.WS_NS,
						AppContext.getIP() + AppContext.getPORT()
								+ Const.WS_DEVICE,
						Const.WS_VIDEO_LIST_ACTION);
				List<HashMap<String, String>> methodList = new ArrayList<HashMap<String, String>>();

				String roletype = AppContext.getRoletype();// 获取用户的角色类型
				String userid = AppContext.getUserId_2();// 获取用户的ID
				HashMap<String, String> map1 = new HashMap<String, String>();
				HashMap<String, String> map2 = new HashMap<String, String>();
				map1.put("USERID", userid);
				map2.put("roletype", roletype);
				methodList.add(map1);
				methodList.add(map2);
				// Written here and read on the main thread by the handler after code 4.
				mProjectVideoList = ws.getWebServiceData("getVideoListByUserId",
						methodList);// 调用WebService获取该用户的项目摄像头列表

				// Set before the shared-device call, so success can be reported while
				// sharedDeviceList still holds its earlier contents; if that call then throws,
				// done becomes -1 after the watcher may already have posted success.
				done = 1;// 正常完成
				
				sharedDeviceList = EzvizApplication.getOpenSDK().getSharedDeviceList(0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
				done = -1;// 非正常完成
			}
		}
	}

	/** 监听获取项目线程 */
	public class ListenerGetVideoListThread extends Thread {
		@Override
		public void run() {
			// Counts 100 ms sleeps: prog runs 1 through 199, so the watcher waits about 19.9
			// seconds before giving up.
			int prog = 1;
			boolean timeout = false;// 是否超时标志
			boolean sucess = false, fail = false;// 是否成功获取到信息标志,加载是否失败标志
			GetVideoListThread getVideoListThread = new GetVideoListThread();
			getVideoListThread.start();

			while (prog < 200) {
				SystemClock.sleep(100);
				if (getVideoListThread.done == 1) {
					sucess = true;
				}
				if (getVideoListThread.done == -1) {
					fail = true;
				}
				if (sucess) {
					// 获取所有项目信息成功
					Message msg = new Message();
					msg.what = 4;
					msgHandler.sendMessage(msg);
					// Used as a finished flag: either outcome sets it so the timeout message is
					// not sent.
					timeout = true;
					break;
				} else if (fail) {
					// 获取所有项目信息失败
					Message msg = new Message();
					msg.what = 5;
					msgHandler.sendMessage(msg);
					timeout = true;
					break;
				}
				prog++;
			}

			// Reached only when the loop ran out with done still 0.
			if (!timeout) {
				// 超时
				Message msg = new Message();
				msg.what = 6;
				msgHandler.sendMessage(msg);
			}
		}
	}

	/** 消息处理 */
	@SuppressLint("HandlerLeak")
	class MsgHandler extends Handler {
		public MsgHandler(Context context) {
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				// An empty or null result shows the no-data view instead of the list.
				if (mProjectVideoList != null && mProjectVideoList.size() > 0) {
					nodata.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// 项目数据转换
					list = getData(mProjectVideoList);
					projectAdapter = new ExpandableListAdapter(mContext, list);
					listView.setAdapter(projectAdapter);
				} else {
					nodata.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			case 5:
				// On failure or timeout only a toast is shown; any list already on screen stays.
				Toast.makeText(mContext, "获取项目摄像头失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case 6:
				Toast.makeText(mContext, "获取项目摄像头超时!", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
}
