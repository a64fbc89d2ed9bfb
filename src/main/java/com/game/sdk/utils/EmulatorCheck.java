/*
 * Four independent probes for judging whether the device looks like an emulator: a light sensor, a
 * Bluetooth adapter, an app that can handle a dial intent, and Build fields matching known
 * emulator values. Each returns false when its check throws. For the first three an error
 * therefore reads like a missing feature, and for the last it reads as a real device.
 */
package com.game.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

/**
 * 模拟器检测
 */
public class EmulatorCheck {

	/**
	 * 是否有光线传感器
	 */
	public static boolean hasLightSensorManager(Context context) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
			return false;
		}
	}

	/**
	 * 是否有蓝牙
	 */
	public static boolean hasBlueTooth(Context context) {
		try {
			return BluetoothAdapter.getDefaultAdapter() != null;
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
			return false;
		}
	}

	/**
	 * 是否能拨打电话
	 */
	public static boolean canCallPhone(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"));
			// resolveActivity only asks whether some app could handle the dial intent; no call
			// screen is opened.
			return intent.resolveActivity(context.getPackageManager()) != null;
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
			return false;
		}
	}

	/**
	 * 设备特征是否为模拟器
	 */
	public static boolean hasEmulatorFeatures(Context context) {
		try {
			// Prefix and substring tests on the fingerprint, model and manufacturer, plus exact
			// tests on the hardware name; a single match is enough.
			return Build.FINGERPRINT.startsWith("generic")
					|| Build.FINGERPRINT.startsWith("unknown")
					|| Build.MODEL.contains("google_sdk")
					|| Build.MODEL.contains("Emulator")
					|| Build.MODEL.contains("Android SDK built for")
					|| Build.MANUFACTURER.contains("Genymotion")
					|| "goldfish".equals(Build.HARDWARE)
					|| "ranchu".equals(Build.HARDWARE);
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
			return false;
		}
	}
}
