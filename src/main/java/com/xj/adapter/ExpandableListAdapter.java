/*
 * Feeds an expandable list whose groups are Project entries and whose children are each Project's
 * Video items. Group rows show the project name with an arrow and text colour that follow the
 * expanded state; child rows show the video's device name. The list is held by reference and read
 * on every call, so changes to it show after the list refreshes.
 */
package com.xj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.xjguardapp.R;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<Project> list;

	public ExpandableListAdapter(Context context, ArrayList<Project> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Must match the size of getmVideoItem(), which getChild indexes.
		return list.get(groupPosition).getItemCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition).getmProjectName();
	}

	@Override
	public Video getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getmVideoItem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new layout is inflated on each call and convertView is not reused, so no state carries
		// over from another row.
		LinearLayout view = (LinearLayout) LinearLayout
				.inflate(context, R.layout.item_group_layout, null);
		TextView group_title = (TextView) view.findViewById(R.id.group_title);

		// Collapsed groups show a down arrow and dark grey text, expanded ones an up arrow and
		// blue text.
		if (!isExpanded) {
			group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_down, 0);
			group_title.setTextColor(Color.parseColor("#323232"));
		} else {
			group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_up, 0);
			group_title.setTextColor(Color.parseColor("#24a2e4"));
		}
		group_title.setText(list.get(groupPosition).getmProjectName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RelativeLayout view = (RelativeLayout) RelativeLayout.inflate(context,
				R.layout.item_child_layout, null);
		TextView child_text = (TextView) view.findViewById(R.id.child_text);
		child_text
				.setText(getChild(groupPosition, childPosition).getDevicename());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list's child click listener receive taps.
		return true;
	}

}
