package com.xj.adapter;

import java.util.ArrayList;

/**
 * 项目：分组名及其摄像头
 */
public class Project {

	private String mProjectName, mProjectId;
	/**
	 * Returned as is by getmVideoItem, so changes made through that list also show up in
	 * getItemCount.
	 */
	private ArrayList<Video> mVideoItem = new ArrayList<Video>();

	public Project(String name) {
		mProjectName = name;
	}

	public String getmProjectName() {
		return mProjectName;
	}

	public void setmProjectId(String id) {
		mProjectId = id;
	}

	public void addItem(Video video) {
		mVideoItem.add(video);
	}

	public ArrayList<Video> getmVideoItem() {
		return mVideoItem;
	}

	public int getItemCount() {
		return mVideoItem.size();
	}

}
