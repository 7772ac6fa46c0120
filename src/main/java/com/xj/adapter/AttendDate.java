/*
 * Groups attendance records under one date heading; AttendHisAdapter flattens each group into a
 * header row followed by one row per record.
 */
package com.xj.adapter;

import java.util.ArrayList;
import java.util.List;

public class AttendDate {

	private List<AttendInfo> mAttendInfoItem = new ArrayList<AttendInfo>();

	private String date;

	public AttendDate(String pDate) {
		this.date = pDate;
	}

	public String getDate() {
		return date;
	}

	public void addItem(AttendInfo pItemName) {
		mAttendInfoItem.add(pItemName);
	}

	/**
	 * Position 0 is the heading; position n is record n-1, joined as "date;address" for the
	 * adapter to split.
	 */
	public String getItem(int pPosition) {
		String child;
		if (pPosition == 0) {
			child = this.date;
		} else {
			child = mAttendInfoItem.get(pPosition - 1).getAttenddate() + ";"
					+ mAttendInfoItem.get(pPosition - 1).getAddress();
		}
		return child;
	}

	public int getItemCount() {
		// The extra one counts the heading row.
		return mAttendInfoItem.size() + 1;
	}
}
