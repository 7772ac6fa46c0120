package com.xj.hmvideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.syrovan.api.HMDefines;
import com.xj.xjguardapp.R;

/**
 * 华迈摄像头实时视频
 */
public class HmPlayActivity extends Activity {

	/**
	 * -1 means no video is open, so onDestroy only closes a real id.
	 */
	private int videoId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hm_play_activity);
		HMDefines.OpenVideoParam param = new HMDefines.OpenVideoParam();
		param.channel = 0;
		param.videoType = HMDefines.VideoStream.REAL_STREAM;
		param.codeStream = HMDefines.CodeStream.MAIN_STREAM;
		// The device comes from the "sn" extra, inside whichever tree MainApp.treeId holds at that
		// moment.
		videoId = MainApp.getJni().openVideo(MainApp.treeId,
				getIntent().getStringExtra("sn"), param, new HMDefines.OpenVideoRes());
		// -1 from openVideo means the video failed to open, and the screen closes at once.
		if (videoId == -1) {
			Toast.makeText(this, "打开视频失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoId != -1) {
			MainApp.getJni().closeVideo(videoId);
		}
	}
}
