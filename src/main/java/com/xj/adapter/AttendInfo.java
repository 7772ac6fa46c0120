/*
 * Holds one attendance record's date and address; AttendDate joins the two with ";" for display.
 */
package com.xj.adapter;

public class AttendInfo {

	private String attenddate, address;

	public String getAttenddate() {
		return attenddate;
	}

	public void setAttenddate(String attenddate) {
		this.attenddate = attenddate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
