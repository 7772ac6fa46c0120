package com.xj.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检查更新：读取 http://更新地址/update.json，下载并安装新版APK
 */
public class UpdateInfoService {
	private Context context;
	private UpdateInfo updateInfo;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	/**
	 * A blocking network call. It returns null if the request, the read or the JSON parse fails,
	 * and also when "version" is missing.
	 */
	public UpdateInfo getUpDateInfo() {
		// Reset first, so a failed check leaves isNeedUpdate returning false.
		updateInfo = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + AppContext.getUpdateUrl() + "/update.json").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The whole body is buffered before decoding, so a UTF-8 character split across two
			// reads stays intact.
			JSONObject jso = new JSONObject(bos.toString("UTF-8"));
			UpdateInfo info = new UpdateInfo();
			info.setVersion(jso.getString("version"));
			info.setDescription(jso.optString("description"));
			info.setApkurl(jso.optString("apkurl"));
			updateInfo = info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfo;
	}

	// 服务器版本与当前版本不同则需要更新
	public boolean isNeedUpdate() {
		// getUpDateInfo must have returned a result first, or this reports no update.
		if (updateInfo == null) {
			return false;
		}
		try {
			String now = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Any difference counts, so a server version lower than the installed one also reports
			// an update.
			return !updateInfo.getVersion().equals(now);
		} catch (Exception e) {
			return false;
		}
	}

	// 在线程中下载APK到外部存储，显示进度，完成后打开安装程序；失败时通知 handler
	public void downLoadFile(final String url, final ProgressDialog pDialog, final Handler h) {
		new Thread() {
			public void run() {
				final Handler main = new Handler(Looper.getMainLooper());
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					pDialog.setMax(conn.getContentLength());
					InputStream is = conn.getInputStream();
					// Each download writes to the same file name in external storage.
					final File file = new File(Environment.getExternalStorageDirectory(), "xjguardapp.apk");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int len, count = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						pDialog.setProgress(count);
					}
					fos.close();
					is.close();
					// Dismissing the dialog and starting the installer are posted to the main
					// looper, because this code runs on a worker thread.
					main.post(new Runnable() {
						public void run() {
							pDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					main.post(new Runnable() {
						public void run() {
							pDialog.dismiss();
							// The handler only hears about failure. On success the installer opens
							// instead.
							h.sendEmptyMessage(0);
						}
					});
				}
			}
		}.start();
	}
}
