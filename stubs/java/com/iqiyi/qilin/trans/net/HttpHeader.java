package com.iqiyi.qilin.trans.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.HttpHeader (request headers).
 */
public class HttpHeader {
    private final Map<String, String> header = new LinkedHashMap<>();

    public void setHeader(String key, String value) {
        header.put(key, value);
    }

    public Map<String, String> getHeader() {
        return header;
    }
}
