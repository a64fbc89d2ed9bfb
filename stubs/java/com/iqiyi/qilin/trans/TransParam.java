package com.iqiyi.qilin.trans;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.TransParam (log levels only).
 */
public class TransParam {

    public enum LogLevel {
        LOG_NONE(0), LOG_DEBUG(1), LOG_INFO(2), LOG_ERROR(3);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
