package com.xj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.xj.app.AppContext;
import com.xj.xjguardapp.R;

/**
 * 查看签到照片原图
 */
public class ShowBigAttendPic extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_attend_big_pic);
		ImageView imageView = (ImageView) findViewById(R.id.iv_show_big_pic);
		// The image host is the service address with "wcf." swapped for "guard.". The path is the
		// attend image path, then the user id, then the "filename" extra.
		String strImagePath = AppContext.getIP().replace("wcf.", "guard.")
				+ "/" + AppContext.getAttendImagePath() + "/"
				+ AppContext.getUserId_2() + "/"
				+ getIntent().getStringExtra("filename");
		Picasso.with(this).load(strImagePath).placeholder(R.drawable.loading)
				.error(R.drawable.notfind).into(imageView);
	}
}
