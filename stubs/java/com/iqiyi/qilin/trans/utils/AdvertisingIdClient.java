package com.iqiyi.qilin.trans.utils;

import android.content.Context;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.utils.AdvertisingIdClient (Google
 * advertising id). There are no Play services here, so the id is empty.
 */
public class AdvertisingIdClient {

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        return new AdInfo("");
    }

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        @Override
        public String toString() {
            return advertisingId;
        }
    }
}
