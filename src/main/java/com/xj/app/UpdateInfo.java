package com.xj.app;

/**
 * 服务器上的更新信息(update.json)
 */
public class UpdateInfo {
	/**
	 * Filled by UpdateInfoService.getUpDateInfo. version is required there; the other two fields
	 * become "" when missing.
	 */
	private String version;
	private String description;
	private String apkurl;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
