/*
 * Describes one app inside a report packet: its id, its version, and changeFlag, which
 * ProcessThread fills from PushHelper.checkFirstRun. changeFlag is false until it is set.
 */
package com.me.ipush.protocol.model;

/**
 * An app of a report packet.
 */
public class AppInfo {

    private String appId;

    private String appVersion;

    private boolean changeFlag;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }
}
