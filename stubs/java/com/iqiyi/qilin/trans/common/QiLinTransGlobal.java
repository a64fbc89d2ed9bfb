package com.iqiyi.qilin.trans.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.common.QiLinTransGlobal.
 * The callers read the values statically and write them through an instance, so the values are
 * static fields behind static getters and instance setters. The upload switch starts at 1 (on).
 * The cloud "uli" value is written as setCloudUploadMinInterval and read as
 * getCloudLogUploadMinInterval (seconds).
 */
public class QiLinTransGlobal {
    private static volatile String appId = "";
    private static volatile String channelId = "";
    private static volatile String oaid = "";
    private static volatile String generateStartId = "";
    private static volatile String pingBackStaticUrl = "";
    private static volatile String pingBackStaticContext = "";
    private static volatile String cloudConfUploadDomain = "";
    private static volatile JSONObject httpContent;
    private static volatile JSONArray cloudConfEventBlockList;
    private static volatile int cloudConfUploadSwitch = 1;
    private static volatile int cloudHeartbeatInterval = 0;
    private static volatile int cloudMinHeartbeatInterval = 0;
    private static volatile int cloudUploadMinInterval = 0;
    private static volatile int cloudMaxLogSize = 0;
    private static volatile int pingBackSwitch = 1;
    private static volatile boolean hasWritePermission = false;

    public static String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        QiLinTransGlobal.appId = appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        QiLinTransGlobal.channelId = channelId;
    }

    public static String getOAID() {
        return oaid;
    }

    public void setOAID(String oaid) {
        QiLinTransGlobal.oaid = oaid;
    }

    public static String getGenerateStartId() {
        return generateStartId;
    }

    public void setGenerateStartId(String generateStartId) {
        QiLinTransGlobal.generateStartId = generateStartId;
    }

    public static String getPingBackStaticUrl() {
        return pingBackStaticUrl;
    }

    public void setPingBackStaticUrl(String pingBackStaticUrl) {
        QiLinTransGlobal.pingBackStaticUrl = pingBackStaticUrl;
    }

    public static String getPingBackStaticContext() {
        return pingBackStaticContext;
    }

    public void setPingBackStaticContext(String pingBackStaticContext) {
        QiLinTransGlobal.pingBackStaticContext = pingBackStaticContext;
    }

    public static String getCloudConfUploadDomain() {
        return cloudConfUploadDomain;
    }

    public void setCloudConfUploadDomain(String cloudConfUploadDomain) {
        QiLinTransGlobal.cloudConfUploadDomain = cloudConfUploadDomain;
    }

    public static JSONObject getHttpContent() {
        return httpContent;
    }

    public void setHttpContent(JSONObject httpContent) {
        QiLinTransGlobal.httpContent = httpContent;
    }

    public static JSONArray getCloudConfEventBlockList() {
        return cloudConfEventBlockList;
    }

    public void setCloudConfEventBlockList(JSONArray cloudConfEventBlockList) {
        QiLinTransGlobal.cloudConfEventBlockList = cloudConfEventBlockList;
    }

    public static int getCloudConfUploadSwitch() {
        return cloudConfUploadSwitch;
    }

    public void setCloudConfUploadSwitch(int cloudConfUploadSwitch) {
        QiLinTransGlobal.cloudConfUploadSwitch = cloudConfUploadSwitch;
    }

    public static int getCloudHeartbeatInterval() {
        return cloudHeartbeatInterval;
    }

    public void setCloudHeartbeatInterval(int cloudHeartbeatInterval) {
        QiLinTransGlobal.cloudHeartbeatInterval = cloudHeartbeatInterval;
    }

    public static int getCloudMinHeartbeatInterval() {
        return cloudMinHeartbeatInterval;
    }

    public void setCloudMinHeartbeatInterval(int cloudMinHeartbeatInterval) {
        QiLinTransGlobal.cloudMinHeartbeatInterval = cloudMinHeartbeatInterval;
    }

    public static int getCloudLogUploadMinInterval() {
        return cloudUploadMinInterval;
    }

    public void setCloudUploadMinInterval(int cloudUploadMinInterval) {
        QiLinTransGlobal.cloudUploadMinInterval = cloudUploadMinInterval;
    }

    public void setCloudMaxLogSize(int cloudMaxLogSize) {
        QiLinTransGlobal.cloudMaxLogSize = cloudMaxLogSize;
    }

    public void setPingBackSwitch(int pingBackSwitch) {
        QiLinTransGlobal.pingBackSwitch = pingBackSwitch;
    }

    public void setHasWritePermission(boolean hasWritePermission) {
        QiLinTransGlobal.hasWritePermission = hasWritePermission;
    }
}
