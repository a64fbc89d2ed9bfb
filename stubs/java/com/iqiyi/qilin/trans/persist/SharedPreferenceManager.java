/*
 * Process-wide singleton that keeps only an application Context. Each getter and setter opens the
 * one private preferences file through it, so nothing is read or stored until setContext gets a
 * non-null context. Each write is a blocking commit.
 */
package com.iqiyi.qilin.trans.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.qilin.trans.common.QiLinTransUtils;

import java.util.UUID;

/**
 * Stand-in for the iQiyi QiLin SDK store com.iqiyi.qilin.trans.persist.SharedPreferenceManager:
 * one preferences file for the SDK's saved state. Every value is text, "" when absent or before
 * setContext.
 */
public class SharedPreferenceManager {
    private static final String PREFS_NAME = "qilin_trans";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_START_ID = "start_id";
    private static final String KEY_ACTIVATE_APP = "activate_app";
    private static final String KEY_CLOUD_CONF = "cloud_conf";
    private static final String KEY_ENGINE_SDP = "engine_sdp";
    private static final String KEY_LOG_FILE_NAME = "log_file_name";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_CLOUD_CONF_PENETRATE = "cloud_conf_penetrate";
    private static final String KEY_PING_BACK_PENETRATE = "ping_back_penetrate";
    private static final String KEY_UPLOAD_PENETRATE = "upload_penetrate";

    private static volatile SharedPreferenceManager instance;
    private volatile Context context;

    public static SharedPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceManager.class) {
                if (instance == null) {
                    instance = new SharedPreferenceManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    /** Creates the persistent session id on first use. */
    public synchronized void SessionId() {
        if (!QiLinTransUtils.isValidStr(getString(KEY_SESSION_ID))) {
            putString(KEY_SESSION_ID, QiLinTransUtils.md5(UUID.randomUUID().toString()));
        }
    }

    public String getSessionId() {
        return getString(KEY_SESSION_ID);
    }

    public String getStartId() {
        return getString(KEY_START_ID);
    }

    /** Stores a new start id. */
    public void setStartId() {
        putString(KEY_START_ID, QiLinTransUtils.md5(UUID.randomUUID().toString() + System.currentTimeMillis()));
    }

    public String getActivateApp() {
        return getString(KEY_ACTIVATE_APP);
    }

    public void setActivateApp(String value) {
        putString(KEY_ACTIVATE_APP, value);
    }

    public String getCloudConfConstants() {
        return getString(KEY_CLOUD_CONF);
    }

    public void setCloudConfConstants(String value) {
        putString(KEY_CLOUD_CONF, value);
    }

    public String getEngineSDP() {
        return getString(KEY_ENGINE_SDP);
    }

    public void setEngineSDP(String value) {
        putString(KEY_ENGINE_SDP, value);
    }

    public String getLogFileName() {
        return getString(KEY_LOG_FILE_NAME);
    }

    public void setLogFileName(String value) {
        putString(KEY_LOG_FILE_NAME, value);
    }

    public String getOAID() {
        return getString(KEY_OAID);
    }

    public void setOAID(String value) {
        putString(KEY_OAID, value);
    }

    public String getCloudConfPenetrate() {
        return getString(KEY_CLOUD_CONF_PENETRATE);
    }

    public String getPingBackPenetrate() {
        return getString(KEY_PING_BACK_PENETRATE);
    }

    public String getUploadPenetrate() {
        return getString(KEY_UPLOAD_PENETRATE);
    }

    private SharedPreferences preferences() {
        Context current = context;
        return current == null ? null : current.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        SharedPreferences preferences = preferences();
        return preferences == null ? "" : preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString(key, value).commit();
        }
    }
}
