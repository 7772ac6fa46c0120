/*
 * Hosts a WebView that shows the configured server's web pages and exposes this activity to page
 * scripts as "wst". On start it either opens the QR scanner, when no web URL is stored, or loads
 * the stored server settings into AppContext and checks for updates on a background thread.
 * handler1 then shows the update dialog or loads loginApp.html, and handler calls getHome three
 * seconds later to swap the welcome layout for the WebView. A page login goes through
 * loginFunction, LoginAsyncTask and SystemSettingAsyncTask, which fill AppContext and finally
 * start LocalService. Broadcasts report login state outward, and a "com.xj.ui.logout1" broadcast
 * returns the view to the login page.
 */
package com.xj.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.xj.app.AppContext;
import com.xj.app.LocalService;
import com.xj.app.UpdateInfo;
import com.xj.app.UpdateInfoService;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.util.AESHelper;
import com.xj.util.Const;
import com.xj.util.DESHelper;
import com.xj.util.MD5Util;
import com.xj.util.StrUtil;
import com.xj.util.SystemUtil;
import com.xj.util.ToolUtil;
import com.xj.util.WebServiceData;
import com.xj.video.EZRealPlayActivity;
import com.xj.video.EzvizApplication;
import com.xj.xjguardapp.R;
import com.xj.zbar.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends BaseActivity {
	private Context mContext;
	private WebView contentWebView = null;
	/**
	 * Time of the last first press in goHome("1"); a second press within 2000 ms of it exits the
	 * app.
	 */
	private long exitTime = 0;
	/**
	 * Rows returned by doLoginByRoleType. Written in LoginAsyncTask.doInBackground and read in its
	 * onPostExecute; null or empty when the call failed.
	 */
	List<HashMap<String, String>> user = null;
	List<HashMap<String, String>> mSystemSettingList;
	private DatabaseHelper dbHelper;
	MyReceiver myReceiver;
	/**
	 * SHA1 of the password given to loginFunction; sent to the server and copied into AppContext
	 * after login.
	 */
	String mStr_sh1pwd = "";
	String mStr_name = "";
	/**
	 * Role sent with the login request; beReady reads its own local of the same name from the
	 * database instead.
	 */
	String roletype = "";
	String remberpwd = "";
	private LinearLayout welcome;
	/**
	 * Lets beReady inject autoLogin only once: it turns false after the first injection with a
	 * non-empty app id, and nothing in this class sets it back.
	 */
	Boolean  beready = true;
	private UpdateInfoService updateInfoService;
	private UpdateInfo info;
	private ProgressDialog progressDialog;//下载对话框
	private final int SCANER_CODE = 1;
	/**
	 * Set by loginFunction and consumed once by getHome, which then hides the scan button and
	 * broadcasts loginsuccess. A scan, the logout1 receiver and beReady clear it.
	 */
	boolean loginSuccessFlg=false;
	private TextView settingBtn = null;
	/**
	 * Container of the scan button: hidden on the base URL page and after login, shown on any
	 * other finished page.
	 */
	private LinearLayout l_settingBtn;

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (contentWebView == null) {
				return;// 更新检查结束前页面已销毁
			}
			// updateInfoService is always assigned before this message is posted, so it is
			// non-null here.
			if (updateInfoService.isNeedUpdate()) {
				showUpdateDialog();
			} else {
				contentWebView.loadUrl(AppContext.getWBUrl()	+ "loginApp.html");
				// getHome runs 3000 ms later and switches from the welcome layout to the WebView.
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getHome();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mContext = this;

		dbHelper = new DatabaseHelper(mContext);
		welcome = (LinearLayout) findViewById(R.id.welcome);

		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.xj.ui.logout1");
		registerReceiver(myReceiver, intentFilter);

		// Runs DbUtil.updateSQLV2_0_3 once when upgrading from a versionCode below 203. Example:
		// the stored value is 0 (fresh install) and the current code is 205, so it runs and stores
		// 205. Later launches read 205, so the branch is skipped.
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			// Version string has the form "versionName_systemVersion".
			AppContext.setVersion(packageInfo.versionName + "_"	+ SystemUtil.getSystemVersion());
			int currentVersion = packageInfo.versionCode;
			String VERSION_KEY = "xjguardapp" + "VERSION_KEY";
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			int lastVersion = prefs.getInt(VERSION_KEY, 0);
			if (currentVersion > lastVersion && lastVersion<203) {
				Toast.makeText(mContext, "数据更新中。。", Toast.LENGTH_SHORT).show();
				DbUtil.updateSQLV2_0_3(dbHelper);
				prefs.edit().putInt(VERSION_KEY, currentVersion).commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		contentWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every page come from the network; DOM storage is enabled for page
		// scripts.
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentWebView.getSettings().setSavePassword(false);
		contentWebView.getSettings().setDomStorageEnabled(true);

		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAppPage(url)) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// Every page load hides the WebView behind the welcome layout until onPageFinished
				// shows it again.
				welcome.setVisibility(View.VISIBLE);
				contentWebView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The exact base URL page counts as logged in: the scan button is hidden and
				// loginsuccess is broadcast. Any other app page gets autoLogin with an empty
				// password and the MD5 of the stored appId. JSONObject.quote turns each value into
				// an escaped JavaScript string literal.
				if(url.compareTo(AppContext.getWBUrl()) == 0){
					l_settingBtn.setVisibility(View.GONE);
					Intent intent = new Intent("com.xj.ui.loginsuccess");
					sendBroadcast(intent);
				}else{
					if (isAppPage(url)) {
						String appid = DbUtil.getValue("appId", dbHelper);
						appid = MD5Util.MD5(appid);
						contentWebView.loadUrl("javascript:autoLogin(" + JSONObject.quote(mStr_name)
								+ "," + JSONObject.quote("") + "," + JSONObject.quote(roletype) + "," + JSONObject.quote(appid) + ")");
					}
					l_settingBtn.setVisibility(View.VISIBLE);
					Intent intent = new Intent("com.xj.ui.logout");
					sendBroadcast(intent);
				}
				contentWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only 404 (run the page's fnHome) and 403 (reload the login page) are handled;
				// every other code is ignored.
				switch (errorCode) {
				case 404:
					Toast.makeText(mContext, "页面找不到。", Toast.LENGTH_SHORT).show();
					contentWebView.loadUrl("javascript:fnHome()");
					break;
				case 403:
					Toast.makeText(mContext, "长时间未操作，请重新登录。", Toast.LENGTH_SHORT).show();
					contentWebView.loadUrl(AppContext.getWBUrl() + "loginApp.html");
					break;
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request,
					WebResourceResponse errorResponse) {
				// Only main-frame HTTP errors are forwarded, so a failing subresource triggers
				// nothing. The HTTP status is reused as errorCode, so 404 and 403 reach the cases
				// above.
				if (request.isForMainFrame()) {
					onReceivedError(view, errorResponse.getStatusCode(),
							errorResponse.getReasonPhrase(), request.getUrl().toString());
				}
			}
		});
		// Exposes the @JavascriptInterface methods as window.wst. They are called off the main
		// thread, which is why each one wraps its work in runOnUiThread.
		contentWebView.addJavascriptInterface(this, "wst");
		l_settingBtn = (LinearLayout)findViewById(R.id.l_settingBtn);
		settingBtn = (TextView) findViewById(R.id.settingBtn);
		settingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MainActivity.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, SCANER_CODE);
			}
		});
		// With no weburl stored, setup starts with the QR scan. Otherwise the five stored values
		// are loaded and the update check decides when the login page loads.
		if(ToolUtil.isEmpty(DbUtil.getValue("weburl",dbHelper))){
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);
			startActivityForResult(openCameraIntent,SCANER_CODE);
		}else{
			AppContext.setIP(DbUtil.getValue("IP",dbHelper));
			AppContext.setPORT(DbUtil.getValue("PORT",dbHelper));
			AppContext.setWBUrl(DbUtil.getValue("weburl",dbHelper));
			AppContext.setAppId(DbUtil.getValue("appId",dbHelper));
			AppContext.setUpdateUrl(DbUtil.getValue("updateurl",dbHelper));	
			checkUpdate();
		}
	}

	private boolean isAppPage(String url) {
		String base = AppContext.getWBUrl();
		if (url == null || ToolUtil.isEmpty(base)) {
			return false;
		}
		String baseHost = Uri.parse(base.contains("://") ? base : "http://" + base).getHost();
		String host = Uri.parse(url).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(host);
	}

	private void checkUpdate() {
		// The update query runs off the main thread. On an exception it is only printed, and
		// handler1 receives no message.
		new Thread() {
			@Override
			public void run() {
				try {
					updateInfoService = new UpdateInfoService(mContext);
					info = updateInfoService.getUpDateInfo();
					handler1.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("检测到有新版本(" + info.getVersion() + ")已发布！");
		builder.setMessage("应用不更新可能造成不希望的后果，请您务必更新！");
		// The dialog cannot be cancelled, so only one of its two buttons closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Downloading requires mounted external storage. It stores FIRST=true in the
				// "com.xj.xjguardapp" preferences before starting.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					SharedPreferences setting = mContext.getSharedPreferences(
							"com.xj.xjguardapp", Context.MODE_PRIVATE);
					setting.edit().putBoolean("FIRST", true).commit();
					downFile(info.getApkurl());
				} else {
					Toast.makeText(mContext, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining continues startup the same way handler1 does when no update is needed.
				contentWebView.loadUrl(AppContext.getWBUrl() + "loginApp.html");
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		});
		builder.create().show();
	}

	void downFile(final String url) {
		// Horizontal progress starting at 0 that an outside tap cannot dismiss; the dialog and
		// handler1 are both handed to downLoadFile.
		progressDialog = new ProgressDialog(mContext);// 进度条，在下载的时候实时更新进度，提高用户友好度
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.setProgress(0);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		updateInfoService.downLoadFile(url, progressDialog,handler1);
	}

	public void getHome() {
		welcome.setVisibility(View.GONE);
		contentWebView.setVisibility(View.VISIBLE);
		
		if(loginSuccessFlg){
			loginSuccessFlg=false;
			l_settingBtn.setVisibility(View.GONE);
			Intent intent = new Intent("com.xj.ui.loginsuccess");
			sendBroadcast(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The scanned text in the "result" extra must be JSON containing "dn". IP defaults to
		// "wcf." + dn and weburl to "wechat." + dn, and "wcf" or "weburl" override them. PORT
		// falls back to Const.PORT and updateurl to a fixed host. Example:
		// {"dn":"a.com","port":"8080"} stores "wcf.a.com", "wechat.a.com" and "8080". Without
		// "key", the previous appId is kept.
		if (resultCode == RESULT_OK && requestCode == SCANER_CODE) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			if (scanResult == null) {
				try {
					Toast.makeText(mContext, "配置二维码不正确！(二维码为空)", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(mContext, "配置二维码不正确.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				try {// 解析扫描出的配置信息并保存
					JSONObject jso = new JSONObject(scanResult);
					if (jso.has("dn")) {
						String dn = jso.get("dn").toString();
						DbUtil.writeValue("IP","wcf." + dn,dbHelper);
						DbUtil.writeValue("weburl","wechat." + dn,dbHelper);
						if (jso.has("wcf")) {
							DbUtil.writeValue("IP",jso.get("wcf").toString(),dbHelper);
						}	
						if (jso.has("port")) {
							DbUtil.writeValue("PORT",jso.get("port").toString(),dbHelper);
						}else{
							DbUtil.writeValue("PORT",Const.PORT,dbHelper);
						}
						if (jso.has("weburl")) {
							DbUtil.writeValue("weburl",jso.get("weburl").toString(),dbHelper);
						}
						if (jso.has("key")) {
							// The "key" value is AES-decrypted before being stored as appId. A
							// decryption or parse failure lands in the catch below, and values
							// already written stay stored.
							String key = AESHelper.decrypt(jso.get("key").toString());
							DbUtil.writeValue("appId",key,dbHelper);
						}
						if (jso.has("updateurl")) {
							DbUtil.writeValue("updateurl",jso.get("updateurl").toString(),dbHelper);
						}else{
							DbUtil.writeValue("updateurl","www.update-host.example",dbHelper);
						}
						// AppContext is reloaded from the database so it matches what was stored,
						// and the cached values from any previous server are cleared.
						AppContext.setIP(DbUtil.getValue("IP",dbHelper));
						AppContext.setPORT(DbUtil.getValue("PORT",dbHelper));
						AppContext.setWBUrl(DbUtil.getValue("weburl",dbHelper));
						AppContext.setAppId(DbUtil.getValue("appId",dbHelper));
						AppContext.setUpdateUrl(DbUtil.getValue("updateurl",dbHelper));	
						AppContext.setAttendImagePath("");
						AppContext.setYsstr("");
						AppContext.setHmurl("");
						Toast.makeText(mContext, "配置成功！", Toast.LENGTH_SHORT).show();
						
						loginSuccessFlg=false;
						contentWebView.loadUrl(AppContext.getWBUrl() + "loginApp.html");
						handler.sendEmptyMessageDelayed(0, 3000);
					} else {
						Toast.makeText(mContext, "配置二维码不正确！", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Toast.makeText(mContext, "配置二维码不正确.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Called by the page when it is ready. Injects autoLogin only once and only on an app-host
	 * page, using the saved name, role and MD5 of appId. The saved password is DES-decrypted only
	 * when loginFlag is "1". With an empty appId nothing is injected and beready stays true, so a
	 * later call can retry.
	 */
	@JavascriptInterface
	public void beReady() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(beready && isAppPage(contentWebView.getUrl())){
					loginSuccessFlg=false;
					mStr_name = DbUtil.getValue("mStr_name",dbHelper);  
					String pwd = "";  
					String flag = DbUtil.getValue("loginFlag",dbHelper);
					String roletype = DbUtil.getValue("roletype",dbHelper);
					String appid = DbUtil.getValue("appId",dbHelper);
					if(flag.compareTo("1") == 0){
						try {
							pwd = DESHelper.decryptECB(DbUtil.getValue("mStr_pwd", dbHelper),"YOUR_DES_KEY_PLACEHOLDER");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						contentWebView.setVisibility(View.VISIBLE);
					}
					if(!StrUtil.isEmpty(appid)){
						appid = MD5Util.MD5(appid);			
						contentWebView.loadUrl("javascript:autoLogin(" + JSONObject.quote(mStr_name)
								+ "," + JSONObject.quote(pwd) + "," + JSONObject.quote(roletype) + "," + JSONObject.quote(appid) + ")");	
						beready = false;
					}
				}
			}
		});
	}	
	/**
	 * Flag "1" means back at the top level: presses at t=0 and t=1500 ms exit via
	 * AppContext.getInstance().exit(). Presses at 0 and 2500 ms just show the toast again and
	 * restart the window. Any other flag runs the page's fnHome.
	 */
	@JavascriptInterface
	public void goHome(final String flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if("1".compareTo(flag) == 0){
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(MainActivity.this.getApplicationContext(),
								"再按一次退出程序", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						AppContext.getInstance().exit();
					}
				}else{
					contentWebView.loadUrl("javascript:fnHome()");
				}
			}
		});
	}

	@JavascriptInterface
	public void playVideo(final String cameraId){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The task is started on the main thread, as AsyncTask requires.
				new GetCamersInfoTask(cameraId).execute();
			}
		});      
	}

	/**
	 * Saves name, remember flag and role. The password is stored DES-encrypted when the flag is
	 * "1" and cleared otherwise. It then sets the three AppContext flags and starts the login
	 * request. An exception while hashing or encrypting skips the request entirely.
	 */
	@JavascriptInterface
	public void loginFunction(final String username, final String pwd, final String type, final String flag) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					DbUtil.getValue("loginFlag",dbHelper);
					mStr_sh1pwd = ToolUtil.SHA1(pwd);
					mStr_name = username;
					roletype = type;
					remberpwd = flag;
					DbUtil.writeValue("mStr_name",mStr_name,dbHelper);
					DbUtil.writeValue("loginFlag",flag,dbHelper);
					DbUtil.writeValue("roletype",roletype,dbHelper);
					AppContext.setVedioflag(true);
					AppContext.setAttendflag(true);
					AppContext.setMyflag(true);
					if (flag.compareTo("1") == 0) {
						String encryptpwd = DESHelper.encryptECB(pwd,"YOUR_DES_KEY_PLACEHOLDER");
						DbUtil.writeValue("mStr_pwd",encryptpwd,dbHelper);
					} else {
						DbUtil.writeValue("mStr_pwd","",dbHelper);
					}
					loginSuccessFlg = true;
					new LoginAsyncTask().execute();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * Registered in onCreate and unregistered in onDestroy; it only handles "com.xj.ui.logout1".
	 */
	class MyReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
                if (intent.getAction().equals("com.xj.ui.logout1")){
                	loginSuccessFlg = false;
                	contentWebView.loadUrl(AppContext.getWBUrl()
        					+ "loginApp.html");  
                }
        } 

    }
	/**
	 * Sends mobile, SHA1 password and roleType as three single-entry maps, in that order, to
	 * doLoginByRoleType at IP + PORT + Const.WS_STAFF_ACTIVATE.
	 */
	public class LoginAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);

			// A null or empty result stops the chain here: no user data is set and
			// SystemSettingAsyncTask does not run.
			if(user == null || user.size() == 0){
				return;
			}
			AppContext.setUserId(user.get(0).get("USERID"));
			AppContext.setJgid(user.get(0).get("JGID"));
			AppContext.setRoletype(roletype);
			AppContext.setBattend(user.get(0).get("battend"));
			AppContext.setMobile(mStr_name);
			AppContext.setPassword(mStr_sh1pwd);
			// A battend value of "1" broadcasts attendenable; any other value broadcasts
			// attenddisable.
			if("1".compareTo(user.get(0).get("battend")) != 0){
				Intent intent = new Intent("com.xj.ui.attenddisable");
				sendBroadcast(intent);	
			}else{
				Intent intent = new Intent("com.xj.ui.attendenable");
				sendBroadcast(intent);	
			}
			// Runs only after Jgid is set, since the settings request sends it.
			new SystemSettingAsyncTask().execute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			WebServiceData ws;
			// Reset so that a failed call leaves null rather than the previous login's rows.
			user = null;
			try {
				ws = new WebServiceData(mContext, Const.WS_NS,
						AppContext.getIP()+AppContext.getPORT()+Const.WS_STAFF_ACTIVATE,
						Const.WS_STAFF_ACTIVATE_ACTION);
				List<HashMap<String, String>> methodList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map1 = new HashMap<String, String>();
				HashMap<String, String> map2 = new HashMap<String, String>();
				HashMap<String, String> map3 = new HashMap<String, String>();
				map1.put("mobile", mStr_name);
				map2.put("pwd", mStr_sh1pwd);
				map3.put("roleType", roletype);
				methodList.add(map1);
				methodList.add(map2);
				methodList.add(map3);
				user = ws.getWebServiceDataFromOnePoint("doLoginByRoleType",
						methodList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Queries getMaster with the user's JGID. Each returned row has Key and Value, and the keys
	 * "ys", "S029" and "S041" fill Ysstr, Hmurl and AttendImagePath, with later rows overwriting
	 * earlier ones. onPostExecute starts LocalService whether the query succeeded or not.
	 */
	public class SystemSettingAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			Intent intent = new Intent(MainActivity.this,LocalService.class);
		    startService(intent);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				List<HashMap<String, String>> methodlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				WebServiceData ws = new WebServiceData(mContext, Const.WS_NS,
						AppContext.getIP() + AppContext.getPORT()
								+ Const.WS_MASTER,
						Const.WS_GET_MASTER_ACTION);
				map.put("JGID", AppContext.getJgid());
				methodlist.add(map);
				mSystemSettingList = ws.getWebServiceData("getMaster",
						methodlist);
				if (mSystemSettingList != null && mSystemSettingList.size() > 0) {
					for (HashMap<String, String> map1 : mSystemSettingList) {
						if("ys".compareTo(map1.get("Key")) == 0){
							AppContext.setYsstr(map1.get("Value"));
						}
						if("S029".compareTo(map1.get("Key")) == 0){
							AppContext.setHmurl(map1.get("Value"));
						}
						if("S041".compareTo(map1.get("Key")) == 0){
							AppContext.setAttendImagePath(map1.get("Value"));
						}
					}
					// 从盐值内容中截取解密密钥
					String dcKey =AppContext.getSaltContext().substring(98, 122);
					// substring(98, 122) yields 24 characters. A shorter salt context throws, and
					// the outer catch then skips the key setup.
					if(!ToolUtil.isEmpty(AppContext.getYsstr())){
						String ysstr = DESHelper.decryptECB(AppContext.getYsstr(),dcKey);
						// With ys = [A, B], ys1 = [A1, A2] and ys2 = [B1, B2], taking pieces 0 and
						// 1 of each split, appKey becomes B1 + A1 and secret becomes A2 + B2.
						List<String> ys = StrUtil.halfCut(ysstr);
						List<String> ys1 = StrUtil.halfCut(ys.get(0));
						List<String> ys2 = StrUtil.halfCut(ys.get(1));
						AppContext.setAppKey(ys2.get(0) + ys1.get(0));
						AppContext.setSecret(ys1.get(1) + ys2.get(1));				
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		// Pending getHome messages are dropped so they never touch the destroyed view. The WebView
		// is blanked, detached from its parent, destroyed and nulled, which handler1's null check
		// relies on.
		handler.removeCallbacksAndMessages(null);
		if (contentWebView != null) {
			contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			contentWebView.clearHistory();
			((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
			contentWebView.destroy();
			contentWebView = null;
		}
		super.onDestroy();
	}
	
	//根据摄像头ID获取 EZDeviceInfo，并判断设备是否在线
		private class GetCamersInfoTask extends AsyncTask<Void, Void, EZDeviceInfo>{
			/**
			 * Stays 0 unless the SDK throws BaseException, in which case it takes the ErrorInfo
			 * code.
			 */
			private int mErrorCode = 0;
			private String camera_id;
			public GetCamersInfoTask(String camera_id) {
				super();
				this.camera_id = camera_id;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected EZDeviceInfo doInBackground(Void... params) {
				EZDeviceInfo deviceInfo = null;
				try {
					// The device lookup runs off the main thread through the SDK from
					// EzvizApplication.getOpenSDK().
					deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(this.camera_id); 
				} catch (BaseException e) {
					ErrorInfo errorInfo = (ErrorInfo) e.getObject();
					mErrorCode = errorInfo.errorCode;
				}
				return deviceInfo;
			}
			@Override
			protected void onPostExecute(EZDeviceInfo result) {
				super.onPostExecute(result);
				if(mErrorCode != 0){
					onError(mErrorCode);
				}
				final Intent mBIntent = new Intent(mContext,EZRealPlayActivity.class);
				// A null result, including after an SDK error, shows the offline toast and starts
				// no playback. Otherwise the device info goes into AppContext, and
				// EZRealPlayActivity is started without extras.
				if(result == null){
					Toast.makeText(getApplicationContext(), "设备不在线。", Toast.LENGTH_SHORT).show();
					return;
				}
				AppContext.setDeviceInfo(result);
				mContext.startActivity(mBIntent);
			}
			
			protected void onError(int errorCode) {
				switch (errorCode) {
				default:
					break;
				}
			}
		}
}
