/*
 * Read-only record for one application listing: file size, version code and name, timestamps,
 * URLs, descriptive text and screenshot URLs. The fields are private, and nothing here assigns
 * them, so a default-constructed instance returns 0 or null until reflection-based mapping fills
 * it. getScreenShotUrls returns the stored array itself, so changes a caller makes to it are
 * visible here.
 */
package com.midero.upgrade_package_new.lib.obj;

public class KbAppObject {
	private int fileSize;
	private int versionCode;
	private long modifiedTime;
	private long publishData;
	private String brief;
	private String description;
	private String iconUrl;
	private String name;
	private String packageName;
	private String packageUrl;
	private String platform;
	private String type;
	private String versionDescription;
	private String versionName;
	private String[] screenShotUrls;
	public int getFileSize() {
		return fileSize;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public long getModifiedTime() {
		return modifiedTime;
	}
	public long getPublishData() {
		return publishData;
	}
	public String getBrief() {
		return brief;
	}
	public String getDescription() {
		return description;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getPackageUrl() {
		return packageUrl;
	}
	public String getPlatform() {
		return platform;
	}
	public String getType() {
		return type;
	}
	public String getVersionDescription() {
		return versionDescription;
	}
	public String getVersionName() {
		return versionName;
	}
	public String[] getScreenShotUrls() {
		return screenShotUrls;
	}
}
