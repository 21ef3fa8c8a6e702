package com.yd.base.helper;

/**
 * The values the task wall was launched with, read by the SDK's own screens and requests.
 */
public class HDDataStorage {
    private static HDDataStorage instance;

    private String masterColor;
    private String channel;
    private String vuid;

    public static synchronized HDDataStorage getInstance() {
        if (instance == null) {
            instance = new HDDataStorage();
        }
        return instance;
    }

    public String getMasterColor() {
        return masterColor;
    }

    public void setMasterColor(String masterColor) {
        this.masterColor = masterColor;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    /** The task SDK's user is the one the task wall was launched for. */
    public String getTzVirtualUserId() {
        return vuid;
    }
}
