/*
 * Process-wide flags; both are false until some other code sets them.
 */
package com.game.sdk.utils;

public class LocalConfig {
	public static boolean noRealName;
	public static boolean noAutoLogin;
}
