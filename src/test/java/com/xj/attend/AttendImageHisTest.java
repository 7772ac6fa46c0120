/*
 * Tests AttendImageHisActivity's week-by-week photo history and AttendImageHisAdapter's row
 * binding. Photos are written straight into the stub server's imgsign/1 directory, and records are
 * inserted with AttendHisTest.record. loaded polls whether an ImageView holds a bitmap of a given
 * width, which tells the 160-wide thumbnail apart from the 320-wide full photo. The second test
 * builds the adapter directly and reuses a row view, to check that rebinding keeps date headings
 * and placeholders right.
 */
package com.xj.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xj.Backend;
import com.xj.adapter.AttendImageHisAdapter;
import com.xj.db.DatabaseHelper;
import com.xj.ui.AttendImageHisActivity;
import com.xj.ui.ShowBigAttendPic;
import com.xj.xjguardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendImageHisTest {
	/**
	 * A drawable that is not a BitmapDrawable, such as a placeholder, or a bitmap of another width
	 * gives false.
	 */
	static boolean loaded(ImageView v, int width) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
	}

	@Test
	public void weeksThumbnailsAndBigPhoto() throws Exception {
		DatabaseHelper db = At.login("13800000001", "imgsign");
		File dir = new File(At.server.getDataDir(), "imgsign/1");
		At.photo(new File(dir, "a.jpg"), 320, 240);
		At.photo(new File(dir, "tmb_a.jpg"), 160, 120);
		AttendHisTest.record(db, 1, 0, 0, "08:30:00", "a.jpg");
		String lastWeek = AttendHisTest.record(db, 2, 0, 7, "09:00:00", "");
		AttendImageHisActivity a = Robolectric.buildActivity(AttendImageHisActivity.class).setup().get();
		Calendar monday = Calendar.getInstance();
		// Steps back to Monday: DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 steps
		// back 0 days on Monday and 6 on Sunday; for Wednesday, 4 gives (4+5)%7=2.
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		SimpleDateFormat md = new SimpleDateFormat("MM-dd");
		assertEquals(md.format(monday.getTime()), ((TextView) a.findViewById(R.id.tv_currweekstart)).getText().toString());
		View next = a.findViewById(R.id.l_nextmonth);
		// The next-week button stays disabled while the current week is shown.
		assertFalse(next.isEnabled());
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Only record 1 is listed, because a record seven days back always lands in the previous
		// Monday-based week.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("备注1", ((TextView) row.findViewById(R.id.remark)).getText().toString());
		final ImageView thumb = (ImageView) row.findViewById(R.id.imageView);
		// The thumbnail loads asynchronously; the 160-wide tmb_a.jpg is expected, not the 320-wide
		// original.
		Backend.until(() -> loaded(thumb, 160));

		thumb.performClick();
		Intent big = shadowOf(At.app()).getNextStartedActivity();
		assertEquals(ShowBigAttendPic.class.getName(), big.getComponent().getClassName());
		// The started intent is only queued, so the activity is built by hand to check that the
		// full-width picture loads.
		final ShowBigAttendPic p = Robolectric.buildActivity(ShowBigAttendPic.class, big).setup().get();
		Backend.until(() -> loaded((ImageView) p.findViewById(R.id.iv_show_big_pic), 320));

		// Stepping back one week shows only record 2 and enables the forward button.
		a.findViewById(R.id.l_lastmonth).performClick();
		assertTrue(next.isEnabled());
		assertEquals(1, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals(lastWeek, ((TextView) row.findViewById(R.id.attenddate)).getText().toString());
		// Returning to the current week disables the forward button again.
		next.performClick();
		assertFalse(next.isEnabled());
	}

	/** Rows of one day show the date once, on the first row, however often they are drawn; a recycled row
	 * without a photo keeps its placeholder though the earlier row's thumbnail arrives. */
	@Test
	public void dateHeadingAndPlaceholderSurviveRebinding() throws Exception {
		At.login("13800000001", "imgsign");
		At.photo(new File(At.server.getDataDir(), "imgsign/1/tmb_rebind.jpg"), 160, 120);
		List<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		for (String file : new String[] { "rebind.jpg", "" }) {
			HashMap<String, String> m = new HashMap<String, String>();
			// Both records share a date, so only the first row should show the heading.
			m.put("attenddate", "2026-12-01");
			m.put("filename", file);
			records.add(m);
		}
		AttendImageHisAdapter ad = new AttendImageHisAdapter(At.app(), records);
		View row = ad.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.attenddate).getVisibility());
		// Rebinding row as position 1 must hide its date and drop the earlier binding.
		assertEquals(View.GONE, ad.getView(1, row, null).findViewById(R.id.attenddate).getVisibility());
		// A fresh view for position 0 starts the thumbnail load; row, now bound to position 1,
		// must not receive that bitmap.
		final ImageView other = (ImageView) ad.getView(0, null, null).findViewById(R.id.imageView);
		Backend.until(() -> loaded(other, 160));
		// A real sleep plus a looper idle give any late load aimed at the recycled row time to
		// land before the check.
		Thread.sleep(500);
		At.idle();
		assertFalse(loaded((ImageView) row.findViewById(R.id.imageView), 160));
		// Binding position 0 again on the same view must show the heading again.
		assertEquals(View.VISIBLE, ad.getView(0, row, null).findViewById(R.id.attenddate).getVisibility());
	}
}
