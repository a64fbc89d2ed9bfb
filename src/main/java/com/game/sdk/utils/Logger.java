/*
 * Logging wrapper. msg writes info lines under the tag game_sdk only while BUG is true; msgAdvert
 * always writes under advertLog.
 */
package com.game.sdk.utils;

import android.util.Log;

public class Logger {
	private final static int levelOff = 0;
	private final static int levelError = 1;
	private final static int levelWarn = 2;
	private final static int levelInfo = 3;
	private final static int levelDebug = 4;
	private final static int levelVerbose = levelWarn;
	/**
	 * BUG starts from Log.isLoggable for the tag at levelDebug. setLog overrides it at runtime.
	 */
	public static boolean BUG = Log.isLoggable("game_sdk", levelDebug);
	private static final String logTag = "game_sdk";

	public static void setLog(boolean enabled) {
		BUG = enabled;
	}

	public static void msg(String message) {
		if (!BUG) {
			return;
		}
		// A null message is replaced with placeholder text so that Log.i always receives a string.
		if (message == null) {
			message = "Logmsg == null";
		}
		Log.i(logTag, message);
	}

	public static void msgAdvert(String message) {
		if (message == null) {
			message = "Logmsg == null";
		}
		Log.i("advertLog", message);
	}
}
