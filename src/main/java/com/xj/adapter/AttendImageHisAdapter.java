/*
 * Binds attendance records, given as string maps, to rows with date, time, address, remark and a
 * thumbnail loaded over the network with Picasso. Consecutive records with the same date share one
 * date label, shown only on the first of them. Tapping a thumbnail opens ShowBigAttendPic with the
 * record's "filename".
 */
package com.xj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xj.app.AppContext;
import com.xj.ui.ShowBigAttendPic;
import com.xj.util.StrUtil;
import com.xj.xjguardapp.R;

import java.util.HashMap;
import java.util.List;

public class AttendImageHisAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView attenddate;
		TextView address;
		TextView attendtime;
		TextView remark;
		ImageView imageView;

	}

	List<HashMap<String, String>> attendlist;
	private LayoutInflater mInflater;
	/**
	 * Kept to start the picture activity and to reach resources and Picasso.
	 */
	private Context mContext;

	public AttendImageHisAdapter(Context context,
			List<HashMap<String, String>> attendlist) {
		this.mInflater = LayoutInflater.from(context);
		this.attendlist = attendlist;
		this.mContext = context;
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

		final HashMap<String, String> map = attendlist.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_attendimagehis, null);
			holder = new ViewHolder();
			holder.attenddate = (TextView) convertView
					.findViewById(R.id.attenddate);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.attendtime = (TextView) convertView
					.findViewById(R.id.attendtime);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind so it captures this position's map; a recycled
		// view would otherwise open the earlier record's picture.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StrUtil.isEmpty(map.get("filename")) == false) {
					Intent toIntent = new Intent(mContext,
							ShowBigAttendPic.class);
					toIntent.putExtra("filename", map.get("filename"));
					mContext.startActivity(toIntent);
				}
			}
		});
		// Throws if the map has no "attenddate". A date equal to the previous row's is hidden.
		String attenddate = position > 0 ? attendlist.get(position - 1).get("attenddate") : "";
		// For position 0 the compare is against an empty string, so the first row shows its date
		// unless that date is empty.
		if (attenddate.compareTo(map.get("attenddate")) != 0) {
			if (StrUtil.isEmpty(map.get("attenddate"))) {
				holder.attenddate.setVisibility(View.GONE);
			} else {
				holder.attenddate.setVisibility(View.VISIBLE);
				holder.attenddate.setText(map.get("attenddate"));
			}
		} else {
			holder.attenddate.setVisibility(View.GONE);
		}
		holder.attendtime.setText(map.get("attendtime"));
		holder.address.setText(map.get("address"));
		holder.remark.setText(map.get("remark"));

		// Cancelling first stops a pending load for the row's earlier record from replacing the
		// no-image drawable.
		if (StrUtil.isEmpty(map.get("filename"))) {
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.noimage));
		} else {
			// The server address has "wcf." swapped for "guard.", then the image path, user id and
			// "tmb_" plus the file name are appended, so file "a.jpg" ends in "/tmb_a.jpg".
			String strImagePath = AppContext.getIP().replace("wcf.", "guard.")
					+ "/" + AppContext.getAttendImagePath() + "/"
					+ AppContext.getUserId_2() + "/" + "tmb_"
					+ map.get("filename");
			// Tagging requests with the context lets Picasso pause or cancel them together by that
			// tag.
			Picasso.with(mContext).load(strImagePath)
					.placeholder(R.drawable.loading).error(R.drawable.notfind)
					.tag(mContext).into(holder.imageView);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}
}
