package com.iqiyi.qilin.trans.net;

import java.util.Map;

/**
 * Stand-in for the iQiyi QiLin SDK callback com.iqiyi.qilin.trans.net.PingBackCallback.
 */
public interface PingBackCallback {
    void addPingbackEventCallback(String pingbackEvent, Map<String, String> paramMap);
}
