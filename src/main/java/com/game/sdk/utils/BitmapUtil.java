/*
 * Two helpers: one creates the parent directory of the SDK's user file, the other wraps a Bitmap
 * in a BitmapDrawable tied to the context's resources.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 创建 SDK 文件目录
	 */
	public static void creatFile(Context context) {
		File file = FilesUtil.getDiskFileDir(context, Constants.User_File_Path);
		// Only the parent directory is created; nothing happens when getDiskFileDir returns null.
		if (file != null && file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}

	/**
	 * Bitmap 转 BitmapDrawable
	 */
	public static BitmapDrawable bitmapTOdrawab(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
