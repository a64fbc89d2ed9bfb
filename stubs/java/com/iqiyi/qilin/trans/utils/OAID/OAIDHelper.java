package com.iqiyi.qilin.trans.utils.OAID;

import android.content.Context;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.utils.OAID.OAIDHelper. There is no
 * vendor id service to start here, so reading does nothing; OAIDUtils hands out the id.
 */
public class OAIDHelper {

    public static void readOAID(Context context) {
    }
}
