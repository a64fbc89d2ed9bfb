// Stand-in for com.alibaba.mtl.appmonitor.pool.ObjectPool (Alibaba AppMonitor SDK): obtain makes a
// new instance each time (no pooling).
package com.alibaba.mtl.appmonitor.pool;

public class ObjectPool {
	private static final ObjectPool instance = new ObjectPool();

	public static ObjectPool getInstance() {
		return instance;
	}

	public <T> T obtain(Class<T> type) {
		try {
			return type.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
