/*
 * Binds a list of string maps, one per attendance record, to rows that show each map's
 * "attenddate" and "address" values. The list is held by reference, so the caller changes it and
 * then calls notifyDataSetChanged to refresh the rows.
 */
package com.xj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xj.xjguardapp.R;

import java.util.HashMap;
import java.util.List;

public class AttendAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView attenddate;
		TextView address;
	}

	List<HashMap<String, String>> attendlist;
	private LayoutInflater mInflater;

	public AttendAdapter(Context context,
			List<HashMap<String, String>> attendlist) {
		this.mInflater = LayoutInflater.from(context);
		this.attendlist = attendlist;
	}

	public int getCount() {
		return attendlist.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, String> map = attendlist.get(position);

		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_attend, null);
			holder = new ViewHolder();
			holder.attenddate = (TextView) convertView
					.findViewById(R.id.attenddate);
			holder.address = (TextView) convertView.findViewById(R.id.address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing key yields null, which TextView shows as empty text.
		holder.attenddate.setText(map.get("attenddate"));
		holder.address.setText(map.get("address"));

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

}
