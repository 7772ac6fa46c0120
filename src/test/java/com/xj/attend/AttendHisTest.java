/*
 * Checks AttendHisActivity, which lists user 1's attend records in a list with date headings.
 * record inserts a single record through DbUtil.insertAttend, dated relative to today, and returns
 * its yyyy-MM-dd date; AttendImageHisTest also uses it to seed records.
 */
package com.xj.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.ui.AttendHisActivity;
import com.xj.xjguardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendHisTest {
	/** Adds a record of user 1 dated days ago at time (and monthsAgo earlier) to the attend table. */
	static String record(DatabaseHelper db, int id, int monthsAgo, int daysAgo, String time, String filename) {
		// Months are subtracted before days, so (1, 0) means the same day last month; on the 31st,
		// Calendar clamps to the last day of a shorter month.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -monthsAgo);
		cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("ATTENDID", "" + id);
		m.put("USERID", "1");
		m.put("attenddate", date + " " + time);
		// address and remark are derived from id, so assertions can match rows by id.
		m.put("address", "地址" + id);
		m.put("filename", filename);
		m.put("remark", "备注" + id);
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(m);
		DbUtil.insertAttend(db, list, "1");
		return date;
	}

	@Test
	public void lastMonthsRecordsGroupedUnderDates() throws Exception {
		DatabaseHelper db = At.login("13800000001", "");
		String today = record(db, 1, 0, 0, "08:30:00", "");
		record(db, 2, 0, 0, "17:45:00", "");
		String monthAgo = record(db, 3, 1, 0, "09:00:00", "");
		// Seven months back, outside the range the activity shows, so it adds no row.
		record(db, 4, 7, 0, "09:00:00", "");
		AttendHisActivity a = Robolectric.buildActivity(AttendHisActivity.class).setup().get();
		ListAdapter adapter = ((ListView) a.findViewById(R.id.listview)).getAdapter();
		// Five rows: today's heading, two records, the heading for a month ago, then one record.
		assertEquals(5, adapter.getCount());
		assertEquals(today, adapter.getItem(0));
		// Date headings are disabled list items.
		assertFalse(adapter.isEnabled(0));
		// The two same-day records may come in either order, so they are compared as a set of
		// time;address strings.
		assertEquals(new HashSet<Object>(Arrays.asList("08:30:00;地址1", "17:45:00;地址2")), new HashSet<Object>(Arrays.asList(adapter.getItem(1), adapter.getItem(2))));
		assertEquals(monthAgo, adapter.getItem(3));
		assertFalse(adapter.isEnabled(3));
		assertEquals("09:00:00;地址3", adapter.getItem(4));
	}
}
