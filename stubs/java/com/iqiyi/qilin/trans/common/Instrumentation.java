package com.iqiyi.qilin.trans.common;

import android.app.Application;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.common.Instrumentation.
 * judgeCallLocation is true only when the call stack holds onCreate of an Application subclass.
 */
public class Instrumentation {

    public static boolean judgeCallLocation() {
        ClassLoader loader = Instrumentation.class.getClassLoader();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (!"onCreate".equals(element.getMethodName())) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(element.getClassName(), false, loader);
                if (Application.class.isAssignableFrom(clazz)) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }
}
