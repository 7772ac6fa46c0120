/*
 * Shows the user's attendance records one Monday-to-Sunday week at a time, starting with the
 * current week. onCreate moves calendar to this week's Sunday and derives the yyyy-MM-dd query
 * bounds and the MM-dd labels. btnClickListener shifts calendar a week back or forward, recomputes
 * the same values and queries again. calendar rests on the shown week's Sunday between clicks,
 * which both branches rely on.
 */
package com.xj.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xj.adapter.AttendImageHisAdapter;
import com.xj.app.AppContext;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.xjguardapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AttendImageHisActivity extends Activity {
	private Context mContext;
	private ImageButton back;
	List<HashMap<String, String>> mAttendhisList;
	private AttendImageHisAdapter attendHisAdapter;
	private DatabaseHelper dbHelper;
	Calendar calendar;
	SimpleDateFormat sdf, sdfmd;
	private TextView tv_currweekstart, tv_currweekend;
	/**
	 * Sunday of the current week as yyyy-MM-dd; fixed after onCreate and used as the upper limit
	 * for forward navigation.
	 */
	private String initEndDateTime = "";
	private String weekstart = "", weekend = "";
	private String endDateTime = "", startDateTime = "";
	private LinearLayout l_lastmonth, l_nextmonth;
	private TextView im_nextmonth;
	TextView nodata;
	ListView listView;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendimagehis);
		mContext = this;
		dbHelper = new DatabaseHelper(mContext);
		AppContext.getInstance().addActivity(this);

		tv_currweekstart = (TextView) findViewById(R.id.tv_currweekstart);
		tv_currweekend = (TextView) findViewById(R.id.tv_currweekend);
		calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting one and mapping Sunday's 0
		// to 7 numbers the days Monday 1 to Sunday 7.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) {
			week = 7;
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfmd = new SimpleDateFormat("MM-dd");
		// Today minus week plus 7 lands on this week's Sunday: on a Wednesday that is day 10, week
		// is 3 and the day becomes 14; days out of range roll into the neighbouring month because
		// Calendar is lenient by default.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)
				- week + 7);
		initEndDateTime = sdf.format(calendar.getTime());
		endDateTime = initEndDateTime;
		weekend = sdfmd.format(calendar.getTime());
		// Stepping back six days gives the Monday (day 8 in the example) for the start bounds; the
		// next line returns to Sunday so calendar again holds the week's end.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 6);
		startDateTime = sdf.format(calendar.getTime());
		weekstart = sdfmd.format(calendar.getTime());
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 6);
		
		tv_currweekstart.setText(weekstart);
		tv_currweekend.setText(weekend);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		l_lastmonth = (LinearLayout) findViewById(R.id.l_lastmonth);
		l_nextmonth = (LinearLayout) findViewById(R.id.l_nextmonth);
		im_nextmonth = (TextView) findViewById(R.id.im_nextmonth);

		// The first week shown is the current one, so forward navigation starts disabled with the
		// inactive icon.
		l_nextmonth.setEnabled(false);
		im_nextmonth.setBackground(mContext.getResources().getDrawable(
				R.drawable.next_icon));

		l_lastmonth.setOnClickListener(btnClickListener);
		l_nextmonth.setOnClickListener(btnClickListener);

		nodata = (TextView) findViewById(R.id.nodata);

		mAttendhisList = DbUtil.getAttendHisListByUser(dbHelper,
				AppContext.getUserId_2(), AppContext.getJgid(), startDateTime,
				endDateTime);

		if (mAttendhisList != null && mAttendhisList.size() > 0) {
			// //给我们的ListView填充具体的内容
			attendHisAdapter = new AttendImageHisAdapter(mContext,
					mAttendhisList);
			listView.setAdapter(attendHisAdapter);
			nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	/**
	 * 切换到上一周或下一周并刷新记录
	 */
	View.OnClickListener btnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Sunday minus 7 is the previous Sunday, minus 6 more its Monday, and plus 6 restores
			// Sunday; from day 14 the shown week becomes days 1 to 7.
			case R.id.l_lastmonth:
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) - 7);
				weekend = sdfmd.format(calendar.getTime());
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) - 6);
				startDateTime = sdf.format(calendar.getTime());
				weekstart = sdfmd.format(calendar.getTime());
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 6);
				break;
			// Going forward mirrors the backward branch with +7, so from Sunday day 7 the week of
			// days 8 to 14 is shown.
			case R.id.l_nextmonth:
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 7);
				weekend = sdfmd.format(calendar.getTime());
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) - 6);
				weekstart = sdfmd.format(calendar.getTime());
				startDateTime = sdf.format(calendar.getTime());
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 6);
				break;
			}
			// Both branches leave calendar on Sunday, so endDateTime is the shown week's end;
			// matching initEndDateTime means the current week is shown and forward is disabled
			// again.
			endDateTime = sdf.format(calendar.getTime());
			if (initEndDateTime.compareTo(endDateTime) == 0) {
				l_nextmonth.setEnabled(false);
				im_nextmonth.setBackground(mContext.getResources().getDrawable(
						R.drawable.next_icon));
			} else {
				l_nextmonth.setEnabled(true);
				im_nextmonth.setBackground(mContext.getResources().getDrawable(
						R.drawable.next_icon_active));
			}
			tv_currweekstart.setText(weekstart);
			tv_currweekend.setText(weekend);
			// 显示查询结果
			mAttendhisList = DbUtil.getAttendHisListByUser(dbHelper,
					AppContext.getUserId_2(), AppContext.getJgid(),
					startDateTime, endDateTime);
			if (mAttendhisList != null && mAttendhisList.size() > 0) {
				// //给我们的ListView填充具体的内容
				attendHisAdapter = new AttendImageHisAdapter(mContext,
						mAttendhisList);
				listView.setAdapter(attendHisAdapter);
				nodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				// An empty or null result hides the list and shows nodata, so the previous week's
				// rows do not stay visible.
				nodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

		}
	};

}
