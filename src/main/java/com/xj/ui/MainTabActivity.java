package com.xj.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.xj.xjguardapp.R;

/**
 * 主界面：底部单选栏切换首页、视频、考勤、我的四个界面
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends ActivityGroup {
	private FrameLayout container;
	private RadioGroup mainRadio;
	private MainTabReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);
		container = (FrameLayout) findViewById(R.id.container);
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		// The tab bar stays hidden until a "com.xj.ui.loginsuccess" broadcast arrives.
		mainRadio.setVisibility(View.GONE);
		mainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});

		receiver = new MainTabReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xj.ui.loginsuccess");
		filter.addAction("com.xj.ui.logout");
		filter.addAction("com.xj.ui.attenddisable");
		filter.addAction("com.xj.ui.attendenable");
		// Registered before the first tab starts, so a broadcast sent while that tab starts still
		// reaches this receiver.
		registerReceiver(receiver, filter);
		showTab(R.id.radio_button0);
	}

	/**
	 * Any id other than buttons 1 to 3 falls back to MainActivity.
	 */
	private void showTab(int checkedId) {
		Class<?> cls;
		if (checkedId == R.id.radio_button1) {
			cls = BActivity.class;
		} else if (checkedId == R.id.radio_button2) {
			cls = CActivity.class;
		} else if (checkedId == R.id.radio_button3) {
			cls = DActivity.class;
		} else {
			cls = MainActivity.class;
		}
		Intent intent = new Intent(this, cls);
		// The simple class name is the embedded activity's id. Switching back to a tab therefore
		// finds its activity under the same id.
		View view = getLocalActivityManager().startActivity(cls.getSimpleName(), intent).getDecorView();
		// Only the current tab's view stays in the container.
		container.removeAllViews();
		container.addView(view);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class MainTabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.xj.ui.loginsuccess".equals(action)) {
				mainRadio.setVisibility(View.VISIBLE);
			} else if ("com.xj.ui.logout".equals(action)) {
				mainRadio.setVisibility(View.GONE);
				// Logging out also goes back to the home tab. check fires onCheckedChanged when
				// the selection changes, and that shows the page.
				mainRadio.check(R.id.radio_button0);
			} else if ("com.xj.ui.attenddisable".equals(action)) {
				// Hides the button that opens CActivity; "com.xj.ui.attendenable" shows it again.
				findViewById(R.id.radio_button2).setVisibility(View.GONE);
			} else if ("com.xj.ui.attendenable".equals(action)) {
				findViewById(R.id.radio_button2).setVisibility(View.VISIBLE);
			}
		}
	}
}
