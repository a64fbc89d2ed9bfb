// Stand-in for com.bytedance.applog.ILogger (ByteDance AppLog SDK).
package com.bytedance.applog;

public interface ILogger {
	void log(String msg, Throwable t);
}
