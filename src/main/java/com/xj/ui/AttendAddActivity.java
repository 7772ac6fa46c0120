/*
 * Takes an attendance sign-in photo and uploads it with the user's location and a remark. The
 * photo button creates an empty file under the public Pictures directory, stores its path in
 * pathTakePhoto and hands that file to the camera. onActivityResult rejects portrait shots by
 * relaunching the camera; otherwise it shows a downscaled preview. Publish needs pathTakePhoto and
 * then runs ImageUploadAsyncTask, which re-reads the file, sends it Base64-encoded to the web
 * service method "sign", and keeps the reply in result for onPostExecute to judge.
 */
package com.xj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.app.AppContext;
import com.xj.util.AnimationUtil;
import com.xj.util.Const;
import com.xj.util.StrUtil;
import com.xj.util.WebServiceData;
import com.xj.xjguardapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AttendAddActivity extends Activity {
	/**
	 * Written by doInBackground and read in onPostExecute; it is never reset, so an attempt that
	 * throws before the call leaves the earlier reply in place, or null on the first attempt.
	 */
	private String result;
	private Context mContext;
	private Button buttonPublish;
	private ImageButton imb_back;
	String remark = "";
	private Uri imageUri;
	private DrawableCenterTextView photo;
	private final int TAKE_PHOTO = 3;
	/**
	 * Absolute path of the current capture file; set before each camera launch, cleared when a
	 * capture is cancelled, and read by publish and the upload task.
	 */
	private String pathTakePhoto;
	private TextView tv_sitename;
	String straddress;
	private EditText et_remark;
	/**
	 * Shared by the preview and the upload task, which reassigns it and recycles it through
	 * clearBitmap once the PNG bytes are taken.
	 */
	private Bitmap bmp;
	ListView lv_rkysx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 输入法弹出时平移内容区域
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 设置为竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_attendimage);
		tv_sitename = (TextView) findViewById(R.id.tv_sitename);
		et_remark = (EditText) findViewById(R.id.et_remark);
		iv_show_big_pic = (ImageView) findViewById(R.id.iv_show_big_pic);
		photo = (DrawableCenterTextView) findViewById(R.id.photo);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			// Without extras straddress stays null; the same value is shown here and sent as the
			// address parameter.
			straddress = b.getString("straddress");
		}
		tv_sitename.setText(straddress);
		buttonPublish = (Button) findViewById(R.id.bt_dowork);
		imb_back = (ImageButton) findViewById(R.id.back);
		imb_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current time in milliseconds names the file, so each tap gets a new file and
				// earlier captures stay on disk.
				File outputImage = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						System.currentTimeMillis() + ".jpg");
				pathTakePhoto = outputImage.toString();
				try {
					if (outputImage.exists()) {
						outputImage.delete();
					}
					outputImage.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				imageUri = Uri.fromFile(outputImage);
				Intent intentPhoto = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intentPhoto.putExtra("camerasensortype", 2);
				intentPhoto.putExtra("autofocus", true);// 自动对焦
				startActivityForResult(intentPhoto, TAKE_PHOTO);
				// The landscape hint matches onActivityResult, which discards any shot taller than
				// it is wide.
				Toast.makeText(mContext, "请横置相机拍照。", Toast.LENGTH_LONG).show();
			}
		});

		buttonPublish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// remark is what the field holds now, empty when it was cleared.
				remark = et_remark.getText().toString();
				// *********************上传照片****************
				if (StrUtil.isEmpty(pathTakePhoto)) {
					Toast.makeText(mContext, "请上传照片。", Toast.LENGTH_SHORT)
							.show();
				} else {
					new ImageUploadAsyncTask().execute();
				}
			}
		});
	}

	ImageView iv_show_big_pic;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture clears pathTakePhoto, which points at the empty file created before
		// launch, so publishing asks for a photo again.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				// 获取照片的尺寸
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathTakePhoto, opts);
				// The bounds-only decode fills outHeight and outWidth without loading pixels; a
				// shot 3000 wide and 4000 high gives 1.33 > 1 and counts as portrait, so a fresh
				// file is made and the camera is relaunched under the same request code, until a
				// landscape shot arrives or a cancel clears the path.
				if (((double) opts.outHeight / (double) opts.outWidth) > 1) {
					File outputImage = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							System.currentTimeMillis() + ".jpg");
					pathTakePhoto = outputImage.toString();
					try {
						if (outputImage.exists()) {
							outputImage.delete();
						}
						outputImage.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					imageUri = Uri.fromFile(outputImage);
					Intent intentPhoto = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intentPhoto.putExtra("camerasensortype", 2);
					startActivityForResult(intentPhoto, TAKE_PHOTO);
					Toast.makeText(mContext, "请横置相机拍照。。", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Landscape shots get a downscaled preview, and the photo button switches to
					// its retake icon and label; setBounds comes first because
					// setCompoundDrawables draws nothing for a drawable without bounds.
					bmp = AnimationUtil.getSmallerBitmap(pathTakePhoto);
					iv_show_big_pic.setImageBitmap(bmp);
					Drawable image = getResources().getDrawable(
							R.drawable.photoagain);
					image.setBounds(0, 0, image.getMinimumWidth(),
							image.getMinimumHeight());
					photo.setCompoundDrawables(image, null, null, null);
					photo.setText("重新拍摄");
				}
			}
		} else if (requestCode == TAKE_PHOTO) {
			pathTakePhoto = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 未选择图片时确认是否提交的对话框。 */
	protected void UploadNoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("没有选择图片，确定不上传图片进行提交吗？");
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Confirming starts the same upload task as publish, without the
						// photo-path check that publish applies.
						new ImageUploadAsyncTask().execute();
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/***************************************************** 上传异步任务 **************************************************/

	/**
	 * 上传图片异步任务类
	 */
	public class ImageUploadAsyncTask extends AsyncTask<Void, Integer, Void> {

		// 准备上传
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling publish keeps a second upload from starting while this one runs;
			// onPostExecute re-enables it after success and failure alike.
			buttonPublish.setEnabled(false);
		}

		// 更新进度条
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		// 在后台线程上传
		@Override
		protected Void doInBackground(Void... params) {
			try {
				WebServiceData ws = new WebServiceData(mContext,
						Const.WS_NS, AppContext.getIP()
								+ AppContext.getPORT()
								+ Const.WS_STAFF_ATTEND,
						Const.WS_ATTEND_SIGN_ACTION);
				List<HashMap<String, String>> methodList = new ArrayList<HashMap<String, String>>();
				String userid = AppContext.getUserId_2();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				String filename = pathTakePhoto;
				// The photo is decoded again from the file instead of reusing the preview bitmap,
				// then recycled once its bytes are in buffer.
				bmp = AnimationUtil.getSmallerBitmap(filename);
				// Only the name after the last slash is sent, so /sdcard/Pictures/12345.jpg
				// becomes 12345.jpg; the name keeps .jpg although the bytes are PNG.
				filename = filename
						.substring(filename.lastIndexOf("/") + 1);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.close();
				byte[] buffer = baos.toByteArray();
				clearBitmap();
				String photo = Base64.encodeToString(buffer, 0, buffer.length,
						Base64.DEFAULT);
				// LinkedHashMap keeps the eight parameters in insertion order; attendtype is
				// always "0" on this screen.
				HashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("USERID", userid);
				map.put("attendtype", "0");
				map.put("longitude", AppContext.getLongitude());
				map.put("latitude", AppContext.getLatitude());
				map.put("address", straddress);
				map.put("filename", filename);
				map.put("fileString", photo);
				map.put("remark", remark);
				methodList.add(map);
				result = ws.getWebServiceStr("sign", methodList);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 结束上传
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			buttonPublish.setEnabled(true);
			// Success means the reply sorts after "0" as a string: "1" gives -1 and succeeds,
			// while "0", "-1" or an empty reply give zero or a positive value and fail, as does
			// null.
			if (result != null && "0".compareTo(result) < 0) {
				Toast.makeText(mContext, "签到成功！", Toast.LENGTH_SHORT).show();
				// The "mAttendRefresh" broadcast lets receivers registered for that action reload
				// before this screen closes.
				Intent intent = new Intent("mAttendRefresh");
				sendBroadcast(intent);
				finish();

			} else {
				Toast.makeText(mContext, "签到失败！请稍后再试。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void clearBitmap() {
		// Recycling only a live bitmap and then nulling the field lets this run twice without
		// recycling the same bitmap again.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}

}
