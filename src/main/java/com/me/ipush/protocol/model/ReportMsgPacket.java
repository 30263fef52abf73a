/*
 * Frame of message type 1 that ProcessThread sends after connecting and when tags change. It
 * describes the device, its apps, its tags string such as ",a,b," and its system version.
 */
package com.me.ipush.protocol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Client to server: the device, its apps and its tags.
 */
public class ReportMsgPacket extends MsgPacket {

    private String deviceId;

    /**
     * Starts as an empty list, so a packet built without setAppInfos has no apps rather than null.
     * setAppInfos replaces the list itself.
     */
    private List<AppInfo> appInfos = new ArrayList<AppInfo>();

    private String tags;

    private String sysVersion;

    public ReportMsgPacket() {
        setMsgType((byte) 1);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }
}
