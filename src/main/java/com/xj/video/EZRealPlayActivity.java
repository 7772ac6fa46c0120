package com.xj.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.videogo.openapi.EZPlayer;
import com.xj.app.AppContext;
import com.xj.xjguardapp.R;

/**
 * 萤石云摄像头实时预览
 */
public class EZRealPlayActivity extends Activity {

	private EZPlayer mEZPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ez_realplay_page);
		// The channel number is 1 when no "camerano" extra is given.
		int camerano = getIntent().getIntExtra("camerano", 1);
		// AppContext.setDeviceInfo must have run first, because the serial is read from it.
		mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(
				AppContext.getDeviceInfo().getDeviceSerial(), camerano);
		mEZPlayer.setSurfaceHold(((SurfaceView) findViewById(R.id.realplay_sv)).getHolder());
		mEZPlayer.startRealPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped before the player is released.
		mEZPlayer.stopRealPlay();
		mEZPlayer.release();
	}
}
