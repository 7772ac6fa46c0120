/*
 * Shows attendance history as one flat list in which each AttendDate contributes a non-clickable
 * date header followed by its records. Each position lookup walks the groups in order, summing
 * their item counts, so the groups are never copied into a flat list. getItemViewType decides
 * header or record, getItem fetches the text, and getView picks a layout per type and splits
 * record text on ";".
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

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AttendHisAdapter extends BaseAdapter {

	private ArrayList<AttendDate> mListData;
	private LayoutInflater mInflater;
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;

	public AttendHisAdapter(Context pContext, ArrayList<AttendDate> pData) {
		this.mListData = pData;
		this.mInflater = LayoutInflater.from(pContext);
	}

	public int getCount() {
		// Each group counts its header too; a null list gives 0.
		int count = 0;
		if (mListData != null) {
			for (AttendDate category : mListData) {
				count = count + category.getItemCount();

			}

		}
		return count;
	}

	public Object getItem(int position) {
		Object result = null;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (AttendDate category : mListData) {
				int size = category.getItemCount();
				// With groups of 3 and 2 items, position 3 skips the first group (index 3 is not
				// below 3) and is index 0 of the second, its header; position 4 is that group's
				// first record. If no group holds the position, the loop ends and null is
				// returned.
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					result = category.getItem(categoryIndex);

					break;
				}
				categroyFirstIndex += size;

			}

		}

		return result;
	}

	@Override
	public int getItemViewType(int position) {
		int itemType = TYPE_ITEM;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (AttendDate category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				// The loop does not stop at the owning group, but later groups give a negative
				// index, so only a header position reaches zero.
				if (categoryIndex == 0) {
					itemType = TYPE_CATEGORY_ITEM;

					break;
				}
				categroyFirstIndex += size;

			}

		}
		return itemType;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep header and record views in separate recycle pools, so a recycled view's
		// tag always matches the layout its case expects.
		return 2;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String attendInfo = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_attendhis_header,
						null);
				viewHolder = new ViewHolder();
				viewHolder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			attendInfo = (String) getItem(position);
			viewHolder.date.setText(attendInfo);
			break;

		case TYPE_ITEM:
			{
				ViewHolder viewHolder2 = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.item_attendhis, null);
					viewHolder2 = new ViewHolder();
					viewHolder2.attenddate = (TextView) convertView.findViewById(R.id.attenddate);
					viewHolder2.address = (TextView) convertView.findViewById(R.id.address);
					convertView.setTag(viewHolder2);
				} else {
					viewHolder2 = (ViewHolder) convertView.getTag();
				}
				attendInfo = (String) getItem(position);
				// A record of "09:00;" splits to one element, since trailing empty strings are
				// dropped, so the else branch clears the address.
				viewHolder2.attenddate.setText(attendInfo.split(";")[0]);
				if (attendInfo.split(";").length > 1) {
					viewHolder2.address.setText(attendInfo.split(";")[1]);
				} else {
					viewHolder2.address.setText("");
				}
				break;
			}
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list consult isEnabled, which turns off clicks on header rows.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	/**
	 * One holder serves both layouts: headers fill only date, records only attenddate and address.
	 */
	private class ViewHolder {
		TextView date;
		TextView attenddate;
		TextView address;
	}
}
