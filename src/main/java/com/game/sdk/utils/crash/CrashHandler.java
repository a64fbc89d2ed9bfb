/*
 * Installs itself as the default uncaught-exception handler and keeps crash reports as files. init
 * lets the subclass set the log directory and upload level through configure, registers the
 * handler, and passes each file already in the directory to processLogFile when the level is above
 * 0. uncaughtException writes the time, device and stack trace to a new crash_<millis>.log file.
 * It then hands the exception to the handler that was set before, or rethrows it wrapped when
 * there was none.
 */
package com.game.sdk.utils.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获异常写入日志文件，下次初始化时上传
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {

	protected Context context;
	/*日志目录*/
	private String uploadPath;
	/*上传级别，大于 0 时上传*/
	private int uploadLevel;
	private Thread.UncaughtExceptionHandler previous;

	public void init(Application application) {
		context = application;
		// configure must run before the upload check below, because it is what sets uploadPath and
		// uploadLevel.
		configure(this, application);
		// 重复初始化时不把自己记为上一个处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		// 上传之前的崩溃日志
		if (uploadLevel > 0 && uploadPath != null) {
			File[] files = new File(uploadPath).listFiles();
			if (files != null) {
				for (File file : files) {
					// The same File is passed as both arguments; what happens to a file after
					// upload is up to processLogFile.
					processLogFile(file, file);
				}
			}
		}
	}

	/**
	 * 配置上传路径和上传 level
	 */
	public abstract void configure(CrashHandler handler, Context context);

	/**
	 * 上传日志文件
	 */
	public abstract void processLogFile(File submitFile, File oldUploadFile);

	public void setUploadPath(String path) {
		this.uploadPath = path;
	}

	public void setUploadLevel(int level) {
		this.uploadLevel = level;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// With uploadPath still null, the File constructor throws and the catch below skips
			// the log, but the exception is still passed on afterwards.
			File dir = new File(uploadPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			pw.println(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.flush();
			// The millisecond timestamp in the name keeps files from separate crashes apart.
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		} else {
			throw new RuntimeException(ex);
		}
	}
}
