package com.iqiyi.qilin.trans.net.log;

/**
 * Stand-in for the iQiyi QiLin SDK callback com.iqiyi.qilin.trans.net.log.LogUploadCallback.
 */
public interface LogUploadCallback {
    void addLogUploadCallback(String path, boolean isUploadSuccess);
}
