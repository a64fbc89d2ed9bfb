/*
 * Gathers device identifiers and network information for reporting, caching most values in static
 * fields. IMEI needs READ_PHONE_STATE. The MAC address comes from WifiManager below Android M and
 * from the wlan0 interface from M onwards. The advertising id is fetched on a background thread,
 * so an early call returns "". getAPNType maps the active connection to a numeric code string.
 * Methods are not synchronised, and the caches are plain static fields.
 */
package com.iqiyi.qilin.trans.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.iqiyi.qilin.trans.common.Logger;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public class DeviceInfo {

    /**
     * Cached only by being non-empty. There is no request flag, so while it stays "" every call
     * checks the permission again.
     */
    private static String imei = "";
    private static boolean writePermission;

    private static String androidId = "";
    private static boolean isReqAndroidId;

    private static String macAddress = "";
    private static boolean isReqMacAddress;

    private static String AAID = "";
    private static boolean isReqAAID;

    /**
     * Once set, a denied WRITE_EXTERNAL_STORAGE check is never repeated, so a permission granted
     * later is not seen.
     */
    private static boolean isReqWritePermission;

    /**
     * Returns "" when permission is missing or no TelephonyManager exists. If getDeviceId returns
     * null, imei holds null; the empty check does not match null, so later calls return null
     * without asking again.
     */
    public static String getImei(Context context) {
        try {
            if (!"".equals(imei)) {
                return imei;
            }

            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return imei;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return imei;
            }
            imei = tm.getDeviceId();
            Logger.d("get imei success");
        } catch (Exception error) {
            Logger.e("get imei failed");
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        try {
            // Queried at most once after a successful call; an exception leaves the flag false so
            // the next call tries again.
            if ("".equals(androidId) && !isReqAndroidId) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                isReqAndroidId = true;
                Logger.d("get android id success");
            }
        } catch (Exception error) {
            Logger.e("get android id error", error);
        }
        return androidId;
    }

    /**
     * The flag is set after either branch returns, even with "", so an empty MAC is not retried.
     * An exception such as SocketException leaves the flag false, so the next call retries.
     */
    public static String getMacAddress(Context context) {
        try {
            if ("".equals(macAddress) && !isReqMacAddress) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    macAddress = getMacByWifiManager(context);
                } else {
                    macAddress = getMacByConfig();
                }
                Logger.d("get mac address success");
                isReqMacAddress = true;
            }
        } catch (Exception error) {
            Logger.e("get mac error: " + Build.VERSION.SDK_INT, error);
        }

        return macAddress;
    }

    /**
     * Only the first interface named wlan0 is examined. Each byte is formatted as two uppercase
     * hex digits with a colon, and the trailing colon is removed. For example, bytes 0x0A and 0xFF
     * give "0A:FF:", which becomes "0A:FF"; a negative byte prints as its unsigned value.
     */
    private static String getMacByConfig( ) throws SocketException {
        Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
        while (interfaceEnumeration.hasMoreElements()) {
            NetworkInterface networkInterface = interfaceEnumeration.nextElement();
            String interfaceName = networkInterface.getName();
            if (interfaceName != null) {
                if (interfaceName.equals("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder resBuilder = new StringBuilder();
                        for (byte macByte : macBytes) {
                            resBuilder.append(String.format("%02X:", macByte));
                        }
                        if (resBuilder.length() > 0) {
                            resBuilder.deleteCharAt(resBuilder.length() - 1);
                        }
                        return resBuilder.toString();
                    }
                    // wlan0 with no hardware address ends the search, giving "" without checking
                    // other interfaces.
                    break;
                }
            }
        }
        return "";
    }

    private static String getMacByWifiManager(Context context) {
        // If WifiInfo cannot be loaded through the system class loader, the exception is caught
        // and "" is returned.
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Class wifiInfoClass = null;
        try {
            wifiInfoClass = loader.loadClass("android.net.wifi.WifiInfo");
            if (wifiInfoClass == null) {
                Logger.e("cat not get wifi info class.");
                return "";
            }

            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                WifiInfo wifiInfo = manager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception error) {
            Logger.e("get mac address error", error);
        }
        return "";
    }

    /**
     * 原广告标识符
     *
     * @param context 应用程序上下文
     */
    public static String getAAID(final Context context) {

        try {
            if ("".equals(AAID) && !isReqAAID ) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Stores the toString() of the returned object. A failure is swallowed
                            // and leaves the flag false, so a later call tries again.
                            AAID = AdvertisingIdClient.getAdvertisingIdInfo(context).toString();
                            isReqAAID = true;
                            Logger.d("get aaid success");
                        } catch (Exception e) {
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            Logger.e("get AAID error. ", e);
        }

        return AAID;
    }


    /**
     * The permission check runs at most once: isReqWritePermission is set after the first attempt
     * whether or not the permission was granted.
     */
    public static boolean getWritePermission(Context context) {

        try {
            if (!writePermission && !isReqWritePermission) {
                int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    writePermission = true;
                }
            }
            isReqWritePermission = true;
        } catch (Exception error) {
            Logger.e("get write permission failed");
        }
        return writePermission;
    }

    /**
     * 移动终端机型信息
     */
    public static String getSystemModel( ) {
        try {
            // URL-encoded as UTF-8, so spaces become "+"; for example, "ABC 1" gives "ABC+1".
            return URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (Exception e) {
            Logger.e("get machine model error");
        }
        return "";
    }

    /**
     * Returns "0" when there is no ConnectivityManager or active network, or when the active type
     * is neither Wi-Fi nor mobile. Wi-Fi gives "1", mobile gives a code for its radio type, and an
     * unknown radio type gives "-1". An exception keeps whatever value had been set before it.
     */
    public static String getAPNType(Context context) {
        String netType = "0";
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return netType;
            }
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return netType;
            }
            int nType = activeNetInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "1";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (teleMgr != null) {
                    // The codes do not follow the case order; for example, HSDPA gives "5", HSPAP
                    // gives "12" and NR gives "20".
                    switch (teleMgr.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            netType = "2";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            netType = "3";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            netType = "4";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            netType = "8";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            netType = "9";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            netType = "10";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netType = "11";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            netType = "5";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            netType = "6";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            netType = "7";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "16";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            netType = "13";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "14";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            netType = "15";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "12";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            netType = "17";
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            netType = "18";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            netType = "19";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            netType = "20";
                            break;
                        default:
                            netType = "-1";
                            break;
                    }
                } else {
                    // This branch runs only for a mobile network with no TelephonyManager, so the
                    // Bluetooth and VPN checks here cannot match.
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                        netType = "25";
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        netType = "26";
                    }
                }
            }

            Logger.d("get network type success");
        } catch (Exception e) {
            Logger.e("get APN Type error. ", e);
        }

        return netType;
    }
}
