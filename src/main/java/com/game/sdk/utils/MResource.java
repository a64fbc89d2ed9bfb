/*
 * Resolves Android resource ids by type and name for the running package. It works either through
 * Resources.getIdentifier or by reflecting on the app's generated R class and its nested type
 * classes such as R$string. Every method logs failures and swallows them, returning 0 for a single
 * id or null for an array.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.util.Log;

public class MResource {

	/**
	 * 通常用法: 返回指定资源类型下 指定名字的 id 例如：getIdByName(ctx, "string", "tips");
	 */
	public static int getIdByName(Context ctx, String className, String resName) {
		String packageName = ctx.getPackageName();
		// 0 is the not-found result here, matching what getIdentifier returns when no resource
		// matches.
		int id = 0;
		try {
			id = ctx.getResources().getIdentifier(resName, className,
					packageName);
		} catch (IllegalArgumentException e) {
			Log.e("catch", "err: ", e);
			Log.e("findID-err", "异常：IllegalArgumentException");
			return id;
		} catch (SecurityException e) {
			Log.e("catch", "err: ", e);
			Log.e("findID-err", "异常：SecurityException");
			return id;
		}
		return id;
	}

	/**
	 * 如果上面那个方法返回的id为0，看下log，如果是异常，就能通过下面这个方法快速找到该资源的id
	 * */
	public static int getIdByNameFromR(Context ctx, String className, String resName) {
		String packageName = ctx.getPackageName();
		
		Class r = null;
		int id = 0;
		try {
			// The lookup assumes the R class lives under the application package name. If it does
			// not, ClassNotFoundException is logged and 0 is returned.
			r = Class.forName(packageName + ".R");
			Class[] classes = r.getClasses();
			Class desireClass = null;
			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like pkg.R$string. Splitting on $ and taking index 1
				// gives the simple type name, for example "string", which is compared with
				// className.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			// The fields of R's nested classes are static, so the object passed to getInt is
			// ignored. A missing type class leaves id at 0.
			if (desireClass != null)
				id = desireClass.getField(resName).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			Log.e("catch", "err: ", e);
		} catch (IllegalArgumentException e) {
			Log.e("catch", "err: ", e);
		} catch (SecurityException e) {
			Log.e("catch", "err: ", e);
		} catch (IllegalAccessException e) {
			Log.e("catch", "err: ", e);
		} catch (NoSuchFieldException e) {
			Log.e("catch", "err: ", e);
		}
		return id;
	}
	/**
	 * 返回资源数组
	 */
	public static int[] getIdsByName(Context ctx, String className,
			String resName) {
		String packageName = ctx.getPackageName();
		Class r = null;
		int[] id = null;
		try {
			r = Class.forName(packageName + ".R");
			Class[] classes = r.getClasses();
			Class desireClass = null;
			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			// Only array-valued fields pass this check, such as styleable arrays. A plain int
			// resource field leaves the result null.
			if (desireClass != null
					&& desireClass.getField(resName).get(desireClass) != null
					&& desireClass.getField(resName).get(desireClass)
							.getClass().isArray()) {
				id = (int[]) desireClass.getField(resName).get(desireClass);
			}
		} catch (ClassNotFoundException e) {
			Log.e("catch", "err: ", e);
		} catch (IllegalArgumentException e) {
			Log.e("catch", "err: ", e);
		} catch (SecurityException e) {
			Log.e("catch", "err: ", e);
		} catch (IllegalAccessException e) {
			Log.e("catch", "err: ", e);
		} catch (NoSuchFieldException e) {
			Log.e("catch", "err: ", e);
		}
		return id;
	}
}
