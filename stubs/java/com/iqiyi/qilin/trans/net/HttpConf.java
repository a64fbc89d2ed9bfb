package com.iqiyi.qilin.trans.net;

import com.iqiyi.qilin.trans.common.StaticConstants;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.HttpConf (request settings).
 */
public class HttpConf {

    public String getcType() {
        return "application/x-www-form-urlencoded;charset=UTF-8";
    }

    public boolean getDoInput() {
        return true;
    }

    public int getReadTimeOut() {
        return StaticConstants.UPLOAD_TIMEOUT;
    }

    public int getConnectTimeOut() {
        return StaticConstants.UPLOAD_TIMEOUT;
    }
}
