package com.xj.util;

import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取百度时间
 */
public class GetCurrentTimeFromBaidu {

	private static Calendar baiduCalendar;
	private static Calendar calendar;

	private static Thread getBaiduTime() {
		Thread thread = new Thread() {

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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Returns the time of the Date header that www.baidu.com answers with, waiting for it at most
	 * three seconds; the device's local time when none arrives.
	 */
	public static Calendar getCurrentTime() {
        calendar = Calendar.getInstance();
		baiduCalendar = null;
		try {
			getBaiduTime().join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (baiduCalendar != null) {
			calendar = baiduCalendar;
		}
		return calendar;
	}
}
