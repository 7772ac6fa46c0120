/*
 * Runs the settings screen: it shows the installed version, offers about, change-user and
 * attendance-history entries, and checks for an app update. The attendance-history entry is
 * visible only while AppContext.getBattend() is "1". This is applied in onCreate and checked again
 * in onResume whenever the my flag is raised. An update check fetches UpdateInfo on a background
 * thread and posts to handler1, which either opens the upgrade dialog or shows a toast. Confirming
 * the dialog starts the APK download under a progress dialog.
 */
package com.xj.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.app.AppContext;
import com.xj.app.UpdateInfo;
import com.xj.app.UpdateInfoService;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.util.StrUtil;
import com.xj.xjguardapp.R;

public class DActivity extends BaseActivity{
	String now_version = "";
	private UpdateInfo info;
	UpdateInfoService updateInfoService;
	private ProgressDialog progressDialog;
	private Context mContext;
	private TextView tv_aboutUs,tv_version,tv_updateversion,tv_changeuser,tv_attendhis;
	private LinearLayout l_attendhis;
	private DatabaseHelper dbHelper;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext=this;
		dbHelper = new DatabaseHelper(mContext);
		tv_aboutUs=(TextView) findViewById(R.id.aboutUs);
		tv_version=(TextView) findViewById(R.id.version);
		tv_attendhis=(TextView) findViewById(R.id.attendhis);
		tv_updateversion=(TextView) findViewById(R.id.updateversion);
		tv_changeuser=(TextView) findViewById(R.id.changeuser);
		l_attendhis=(LinearLayout) findViewById(R.id.l_attendhis);
		tv_aboutUs.setOnClickListener(btnClickListener);
		tv_updateversion.setOnClickListener(btnClickListener);
		tv_changeuser.setOnClickListener(btnClickListener);	
		tv_attendhis.setOnClickListener(btnClickListener);	
	
		
		// Any value other than exactly "1" hides both the entry text and its row.
		if("1".compareTo(AppContext.getBattend())!=0)
		{
			tv_attendhis.setVisibility(View.GONE);
			l_attendhis.setVisibility(View.GONE);
		}
		
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			// getPackageName()是当前类的包名
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			// The version name is shown with a "V" prefix; if the package lookup fails,
			// now_version stays empty and the text is not set.
			now_version = packageInfo.versionName;// 得到版本信息
			tv_version.setText("V"+now_version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {	
		if(AppContext.getMyflag())
		{
			// The flag is cleared before use, so one raise gives exactly one recheck of the
			// attendance setting.
			AppContext.setMyflag(false);
			if("1".compareTo(AppContext.getBattend())==0)
			{
				tv_attendhis.setVisibility(View.VISIBLE);
				l_attendhis.setVisibility(View.VISIBLE);
			}else {
				tv_attendhis.setVisibility(View.GONE);
				l_attendhis.setVisibility(View.GONE);
			}
		}	      
		super.onResume();
	}

	View.OnClickListener btnClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changeuser:
			 // Change user clears the stored password and the in-memory user id, then broadcasts
			 // com.xj.ui.logout1 for its receiver to carry on the logout.
			 DbUtil.writeValue("mStr_pwd", "", dbHelper);		
			 AppContext.setUserId("");
        	 Intent intent = new Intent("com.xj.ui.logout1");
             sendBroadcast(intent);
				break;
			case R.id.updateversion:
				checkUpdate();
				break;
			case R.id.aboutUs:
				 Intent intent2=new Intent(mContext, AboutUs.class);
				 startActivity(intent2);
				break;
			case R.id.attendhis:
				// Without an attendance image path the plain history opens; otherwise the image
				// history opens.
				if (StrUtil.isEmpty(AppContext.getAttendImagePath())) {
					Intent intent4=new Intent(mContext, AttendHisActivity.class);
					startActivity(intent4);
				}else {
					Intent intent6=new Intent(mContext, AttendImageHisActivity.class);
					startActivity(intent6);
				}
				break;
			}
			
			
		}
	};
	//检查更新
		private void checkUpdate(){
			Toast.makeText(mContext, "正在检查版本更新..", Toast.LENGTH_SHORT).show();
			// The lookup runs off the main thread; when it throws, no message is posted, so
			// neither the dialog nor a toast appears.
			new Thread(){
				public void run() {	
					try {
						updateInfoService = new UpdateInfoService(mContext);// 获取服务器更新信息
						info = updateInfoService.getUpDateInfo();
						handler1.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}.start();
			
			
		}
		@SuppressLint("HandlerLeak")
		private Handler handler1 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// isNeedUpdate is checked first, and a null info then counts as a failed check.
				// downFile also passes this handler to downLoadFile, so any message sent from
				// there is handled here as well.
				if (updateInfoService.isNeedUpdate()) {
					showUpdateDialog();		
				}else if (info == null) {
					Toast.makeText(mContext, "检查更新失败!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "已经是最新版本。", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		/*
		 * 弹出更新提示窗口
		 */
		private void showUpdateDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("请升级APP至版本" + info.getVersion());
			builder.setMessage(info.getDescription());
			// 当点确定按钮时候进行下载
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download starts only when external storage is mounted, and the FIRST
					// preference is set to true before it begins.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						SharedPreferences setting = mContext.getSharedPreferences("com.xj.xjguardapp", Context.MODE_PRIVATE);
						setting.edit().putBoolean("FIRST", true).commit();
						downFile(info.getApkurl());	
					} else {
						Toast.makeText(mContext, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();

		}
		// 下载新版APK
		void downFile(String url) {
			// A horizontal progress dialog that starts at 0 and ignores outside taps is shown and
			// then handed to downLoadFile along with the URL and handler1.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在下载");
			progressDialog.setMessage("请稍候...");
			progressDialog.setProgress(0);
			progressDialog.setCanceledOnTouchOutside(false);// 设置点击方框外不关闭下载进度栏
			progressDialog.show();
			updateInfoService.downLoadFile(url, progressDialog, handler1);
		}

}
