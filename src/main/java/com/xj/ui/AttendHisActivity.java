/*
 * Lists the current user's attendance records from the local database, grouped by sign-in date.
 * onCreate loads the rows for the user id and jgid through DbUtil, getData folds them into
 * AttendDate sections, and AttendHisAdapter shows those sections; with a null or empty result no
 * adapter is set and the list stays blank.
 */
package com.xj.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.xj.adapter.AttendDate;
import com.xj.adapter.AttendHisAdapter;
import com.xj.adapter.AttendInfo;
import com.xj.app.AppContext;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.util.StrUtil;
import com.xj.xjguardapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AttendHisActivity extends Activity {
	private Context mContext;
	private ImageButton back;
	List<HashMap<String, String>> mAttendhisList;
	private AttendHisAdapter attendHisAdapter;
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendhis);
		mContext = this;
		dbHelper = new DatabaseHelper(mContext);
		AppContext.getInstance().addActivity(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);

		mAttendhisList = DbUtil.getAttendListByUser(dbHelper,
				AppContext.getUserId_2(), AppContext.getJgid());

		if (mAttendhisList != null && mAttendhisList.size() > 0) {
			// //给我们的ListView填充具体的内容
			ArrayList<AttendDate> listData = this.getData(mAttendhisList);
			attendHisAdapter = new AttendHisAdapter(mContext, listData);
			listView.setAdapter(attendHisAdapter);

		}

	}

	/**
	 * 按签到日期将记录分组
	 * 
	 * @param mAttendhisList
	 */
	private ArrayList<AttendDate> getData(
			List<HashMap<String, String>> mAttendhisList) {
		// Only adjacent rows with the same attenddate share a section, so rows must arrive ordered
		// by date: dates A, A, B give sections A(2) and B(1), while A, B, A give three sections.
		ArrayList<AttendDate> listData = new ArrayList<AttendDate>();
		String date = "";
		AttendDate attendDate = null;
		for (int i = 0; i < mAttendhisList.size(); i++) {
			HashMap<String, String> map = mAttendhisList.get(i);
			AttendInfo attendInfo = new AttendInfo();
			attendInfo.setAttenddate(map.get("datetime"));
			attendInfo.setAddress(map.get("address"));

			if (date.compareTo(map.get("attenddate")) != 0) {
				// On the first row date is still empty and attendDate is null, so nothing is
				// added; each later date change closes the previous section.
				if (!StrUtil.isEmpty(date)) {
					listData.add(attendDate);
				}
				date = map.get("attenddate");
				attendDate = new AttendDate(date);
			}
			attendDate.addItem(attendInfo);
		}
		// The last section is closed after the loop; the caller passes only a non-empty list,
		// otherwise a null section would be added.
		listData.add(attendDate);
		return listData;
	}

}
