/*
 * Plain holder of device identifiers, user agent, device info and GPU details.
 */
package com.game.sdk.bean;

/**
 * 设备信息（YTAppService.deviceMsg）
 */
public class DeviceMsg {
	public String imei;
	public String androidId;
	public String userAgent;
	public String mac;
	public String deviceInfo;
	public String uuid;
	public String oaid;
	public GlInfo gpuInfo;//GPU 信息
}
