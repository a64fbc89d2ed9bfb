/*
 * Holds the OpenGL renderer, vendor and version strings. The constructor sets them and there are
 * no setters, so they are only read afterwards.
 */
package com.game.sdk.bean;

/**
 * GPU 信息（OpenGL renderer / vendor / version）
 */
public class GlInfo {
	private String renderer;
	private String vendor;
	private String version;

	public GlInfo(String renderer, String vendor, String version) {
		this.renderer = renderer;
		this.vendor = vendor;
		this.version = version;
	}

	public String getRenderer() {
		return renderer;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}
}
