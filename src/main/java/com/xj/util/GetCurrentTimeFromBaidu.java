package com.xj.util;

import android.os.Handler;
import android.os.Message;

import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取百度时间
 */
public class GetCurrentTimeFromBaidu {

	private static Handler handler;
	private static Calendar baiduCalendar;
	private static Calendar calendar;

	private static void getBaiduTime() {
		new Thread() {

			@Override
			public void run() {
				try {
					URL url = new URL("http://www.baidu.com");
					URLConnection uc = url.openConnection();
					uc.connect();
					// getDate reads the HTTP Date response header as epoch milliseconds.
					long dateMillis = uc.getDate();
					Date date = new Date(dateMillis);
					baiduCalendar = Calendar.getInstance();
					baiduCalendar.setTime(date);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
                    handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Returns at once with the device's local time, because the network thread has not finished
	 * yet. A later message only reassigns the static field.
	 */
	public static Calendar getCurrentTime() {
        calendar = Calendar.getInstance();
		// Created without a Looper argument, so the calling thread must have one, e.g. the main
		// thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
                    calendar = baiduCalendar;
					break;
				default:
					break;
				}
			}
		};
		getBaiduTime();
		return calendar;
	}
}
