package com.iqiyi.qilin.trans.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Stand-in for the iQiyi QiLin SDK log helper com.iqiyi.qilin.trans.common.Logger.
 * Level 0 is off; d shows at level 1, w at 1-2, e at 1-3 (tag "QiLinTrans"). When writing to a
 * file is on and the path (the user path in upload mode) is set, each line is appended to it.
 */
public class Logger {
    private static final String TAG = "QiLinTrans";
    private static volatile int logLevel = 0;
    private static volatile boolean writeToFile = false;
    private static volatile boolean upload = false;
    private static volatile String logPath = "";
    private static volatile String userLogPath = "";

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setIsWriteToFile(boolean isWriteToFile) {
        writeToFile = isWriteToFile;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void setUserLogPath(String path) {
        userLogPath = path;
    }

    public static void setUpload(boolean isUpload) {
        upload = isUpload;
    }

    public static void d(String msg) {
        if (logLevel == 1) {
            Log.d(TAG, msg);
            write("D", msg);
        }
    }

    public static void w(String msg) {
        if (logLevel >= 1 && logLevel <= 2) {
            Log.w(TAG, msg);
            write("W", msg);
        }
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable error) {
        if (logLevel >= 1 && logLevel <= 3) {
            Log.e(TAG, msg, error);
            write("E", error == null ? msg : msg + " " + error);
        }
    }

    private static synchronized void write(String level, String msg) {
        String path = upload ? userLogPath : logPath;
        if (!writeToFile || path == null || path.length() == 0) {
            return;
        }
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileWriter writer = new FileWriter(file, true);
            writer.write(System.currentTimeMillis() + " " + level + "/" + TAG + ": " + msg + "\n");
            writer.close();
        } catch (Exception ignored) {
        }
    }
}
