package com.iqiyi.qilin.trans.common;

/**
 * Stand-in for the iQiyi QiLin SDK enum com.iqiyi.qilin.trans.common.PingBackTransType.
 */
public enum PingBackTransType {
    TRANS_TYPE_EVENT,
    TRANS_TYPE_CLOUD_CONF
}
