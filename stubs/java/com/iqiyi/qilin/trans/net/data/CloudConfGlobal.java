package com.iqiyi.qilin.trans.net.data;

import org.json.JSONArray;

/**
 * Stand-in for the iQiyi QiLin SDK bean com.iqiyi.qilin.trans.net.data.CloudConfGlobal: one cloud
 * configuration answer as ParseCloudConf reads it. Code -1 means nothing parsed; both switches
 * start on.
 */
public class CloudConfGlobal {
    private volatile int code = -1;
    private volatile String msg = "";
    private volatile String requestId = "";
    private volatile String cloudConfig = "";
    private volatile String sdkVersion = "";
    private volatile String upload = "";
    private volatile int uploadSwitch = 1;
    private volatile int pingBackSwitch = 1;
    private volatile JSONArray eventBlockList;
    private volatile int heartbeatInterval = 0;
    private volatile int minHeartbeatInterval = 0;
    private volatile int uploadMinInterval = 0;
    private volatile int maxLogSize = 0;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCloudConfig() {
        return cloudConfig;
    }

    public void setCloudConfig(String cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public int getUploadSwitch() {
        return uploadSwitch;
    }

    public void setUploadSwitch(int uploadSwitch) {
        this.uploadSwitch = uploadSwitch;
    }

    public int getPingBackSwitch() {
        return pingBackSwitch;
    }

    public JSONArray getEventBlockList() {
        return eventBlockList;
    }

    public void setEventBlockList(JSONArray eventBlockList) {
        this.eventBlockList = eventBlockList;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getMinHeartbeatInterval() {
        return minHeartbeatInterval;
    }

    public void setMinHeartbeatInterval(int minHeartbeatInterval) {
        this.minHeartbeatInterval = minHeartbeatInterval;
    }

    public int getUploadMinInterval() {
        return uploadMinInterval;
    }

    public void setUploadMinInterval(int uploadMinInterval) {
        this.uploadMinInterval = uploadMinInterval;
    }

    public int getMaxLogSize() {
        return maxLogSize;
    }
}
