package com.iqiyi.qilin.trans.net;

/**
 * Stand-in for the iQiyi QiLin SDK callback com.iqiyi.qilin.trans.net.UploadTransCallback: the
 * outcome of one event upload (code, message, response body, event, request id, start id).
 */
public interface UploadTransCallback {
    void addUploadTransCallback(String code, String message, String body, String transType, String requestId, String startId);
}
