/*
 * Loads SDK settings for the running app into static fields of YTAppService, mostly from the
 * manifest meta-data bundle fetched with GET_META_DATA. getGameAndAppId also reads two JSON files
 * packed under META-INF in the installed APK. The agent value found there takes precedence over
 * DJ_AGENT, and the child game id comes only from the APK. Each channel method rewrites appId with
 * the same rule before filling its own fields, so calling several of them stores the same appId.
 * Lookup failures are logged, and fields not yet assigned keep their earlier values.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.game.sdk.YTAppService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

@SuppressWarnings("all")
public class ReadConfig {


    /**
     * Fills appId, agentGame, clientId, clientKey, version and sdkVersion from the meta-data.
     * childGameId is set first and on its own, so it is filled even when the package manager is
     * null or the bundle is absent.
     */
    public static void getGameAndAppId(Context context){
        PackageManager packageManager = context.getPackageManager();

        try {
            // Both APK reads run before the manifest lookup. Each opens and scans the APK as its
            // own ZipFile, and each yields "" rather than null when nothing is found.
            String agentgame = readAgentGame(context);
            YTAppService.childGameId = readChildGameId(context);
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if(bundle != null){//获取属性
                    // Bundle.getInt returns 0 for a missing key, so 0 is mapped to -1 before the
                    // string conversion: a missing DJ_APPID, or a value of 0, gives "-1", while
                    // 1234 gives "1234".
                    YTAppService.appId = ( bundle.getInt("DJ_APPID") == 0 ? -1 : bundle.getInt("DJ_APPID") ) + "";

                    // An agent value from the packaged gamechannel file wins. Only when it is null
                    // or empty does DJ_AGENT apply, and that is null if the key is absent.
                    if (agentgame == null || "".equals(agentgame)) {
                        YTAppService.agentGame = bundle.getString("DJ_AGENT");
                    }else{
                        YTAppService.agentGame = agentgame;
                    }
                    // There is no -1 mapping here, so a missing DJ_CLIENTID becomes the string
                    // "0".
                    YTAppService.clientId = bundle.getInt("DJ_CLIENTID") +"";

                    // getString gives null for missing keys, so clientKey, version and sdkVersion
                    // may be null.
                    YTAppService.clientKey = bundle.getString("DJ_CLIENTKEY");
                    //应用版本号
                    YTAppService.version = bundle.getString("DJ_GAMEVERSION");
                    //sdk版本号  DJ_SDKVERSION
                    YTAppService.sdkVersion = bundle.getString("DJ_SDKVERSION");

                    // The client key is masked as *** in this log line.
                    Logger.msg("GAMESDK_____>appid："+ YTAppService.appId +"clientId: "+ YTAppService.clientId+"  clientKey："+ "***" +"  version_sdk:"+ YTAppService.sdkVersion + "agentid:"+ YTAppService.agentGame);


                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is handled, and it can only come from getApplicationInfo,
            // so at that point just childGameId has been updated.
            Log.e("catch", "err: ",e);
        }
    }

    /**
     * 获取游戏版本号
     */
    public static String  getGameVersion(Context context){
        // Returns DJ_GAMEVERSION from the meta-data. The result is "" when the package manager or
        // bundle is missing or the lookup throws, but null when the bundle exists without that
        // key.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if(bundle != null){//获取属性
                    return bundle.getString("DJ_GAMEVERSION");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("catch", "err: ",e);
            }

        }

        return "";
    }

    /**
     * 获取SDK版本号
     */
    public static String getGameSdkVersion(Context context){
        // Same lookup as getGameVersion, for DJ_SDKVERSION, with the same "" versus null outcomes.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if(bundle != null){//获取属性

                    return bundle.getString("DJ_SDKVERSION");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("catch", "err: ",e);
            }
        }
        return "";
    }


    //取百度的APPID和KEY
    public static void getBaiDuInfo(Context context){
        //BAIDUID  BAIDUKEY 应用APPID
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {

                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A null ApplicationInfo returns early without touching any field.
                if (applicationInfo == null) return;

                Bundle  bundle = applicationInfo.metaData;
                // appId uses the same 0-to-minus-one rule as getGameAndAppId. The Baidu id is
                // stored as a raw int (0 when absent) and the key as a string (null when absent).
                if (bundle != null) {
                    //应用id
                    YTAppService.appId = (   bundle.getInt("DJ_APPID") == 0 ? -1 : bundle.getInt("DJ_APPID") )+ "";
                    YTAppService.baiduAppId = bundle.getInt("DJ_BAIDUID");
                    YTAppService.baiduKey = bundle.getString("DJ_BAIDUKEY");
                    // Only the id is logged in clear; the key is masked.
                    Logger.msg("GAMESDK_____>baiduappid："+ YTAppService.baiduAppId
                            +"baidukey:"+"***");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("catch", "err: ",e);
        }
    }

    //爱奇艺游戏id储存到productId
    public static void getAiQiYiInfo(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo == null) return;
                Bundle  bundle = applicationInfo.metaData;
                if (bundle != null) {
                    //应用id
                    YTAppService.appId = ( bundle.getInt("DJ_APPID") == 0? -1 : bundle.getInt("DJ_APPID") )+ "";
                    // Read with getString, so iqiyiAppId is null when the key is absent.
                    YTAppService.iqiyiAppId=  bundle.getString("DJ_AIQIYIID");
                    Logger.msg("GAMESDK_____>iqiyi_appid："+ YTAppService.iqiyiAppId
                           +"appid:"+ YTAppService.appId);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("catch", "err: ",e);
        }
    }

    public static void getUCInfo(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo == null) return;
                Bundle  bundle = applicationInfo.metaData;
                if (bundle != null) {
                    //应用id
                    YTAppService.appId = ( bundle.getInt("DJ_APPID") == 0 ? -1 : bundle.getInt("DJ_APPID") ) + "";
                    // DJ_UCSDKID is read as an int and converted, so an absent key yields "0";
                    // DJ_UCAPPNAME is null when absent.
                    YTAppService.ucSdkId = bundle.getInt("DJ_UCSDKID") + "";
                    YTAppService.ucAppName = bundle.getString("DJ_UCAPPNAME");
                    Logger.msg("GAMESDK_____>ucsdkid："+ YTAppService.ucSdkId
                           +"ucappname:"+ YTAppService.ucAppName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("catch", "err: ",e);
        }
    }



    /**
     * Opens the installed APK at sourceDir as a zip and scans entries in archive order for the
     * first whose name starts with META-INF/gamechannel, which must hold a JSON object with an
     * agentgame string. The first matching entry ends the search whether or not it parses, so a
     * later matching entry is never tried.
     */
    private static String readAgentGame(Context context) {
        String agentGame = "";
        //包解析路径，这个地方是读取apk文件，使用zip包的方式；
        String sourceDir = context.getApplicationInfo().sourceDir;
        //创建zip文件包；
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            //获取zip条目；
            Enumeration<?> entries = zipFile.entries();
            //创建输出流；
            ByteArrayOutputStream boas = new ByteArrayOutputStream();

            while (entries.hasMoreElements()) {
                //获取zip下一个zipentry；
                ZipEntry entry = (ZipEntry) entries.nextElement();
                //寻找zip包内在文件；
                if (entry.getName().startsWith("META-INF/gamechannel")) {
                    //获取文件输入流；
                    InputStream inputStream = zipFile.getInputStream(entry);
                    try {
                        int bytesRead = 0;
                        byte[] buffer = new byte[1024];
                        // Copies the entry 1024 bytes at a time until read returns -1, so the
                        // whole entry is buffered before being decoded as UTF-8.
                        while (-1 != (bytesRead = inputStream.read(buffer))) {
                            boas.write(buffer, 0, bytesRead);
                            boas.flush();
                        }
                        String entryText = boas.toString("utf-8");
                        // A body that is not a JSON object throws JSONException here, which the
                        // catch below turns into an empty result.
                        JSONObject jsonObject = new JSONObject(entryText);
                        // getString throws if the key is absent. The catch then logs it, leaves agentGame
                        // as "", and stops the search.
                        agentGame = jsonObject.getString("agentgame");
                        break;
                    } catch (Exception e) {
                        Log.e("catch", "err: ", e);
                        break;
                    }
                }
            }

        } catch (IOException e) {
            // Failing to open the APK also leaves the result as "".
            Log.e("catch", "err: ",e);
        } finally {
            // The zip file is closed on every path, including after a break out of the loop.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e("catch", "err: ",e);
            }
        }
        return agentGame;
    }


    /**
     * Same scan as readAgentGame, but for the first entry starting with META-INF/gamechild and its
     * childGameId key; any read, parse or missing-key failure returns "".
     */
    private static String readChildGameId(Context context) {
        String childGameId = "";
        //包解析路径，这个地方是读取apk文件，使用zip包的方式；
        String sourceDir = context.getApplicationInfo().sourceDir;
        //创建zip文件包；
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            //获取zip条目；
            Enumeration<?> entries = zipFile.entries();
            //创建输出流；
            ByteArrayOutputStream boas = new ByteArrayOutputStream();

            while (entries.hasMoreElements()) {
                //获取zip下一个zipentry；
                ZipEntry entry = (ZipEntry) entries.nextElement();
                //寻找zip包内在文件；
                if (entry.getName().startsWith("META-INF/gamechild")) {
                    //获取文件输入流；
                    InputStream inputStream = zipFile.getInputStream(entry);
                    try {
                        int bytesRead = 0;
                        byte[] buffer = new byte[1024];
                        while (-1 != (bytesRead = inputStream.read(buffer))) {
                            boas.write(buffer, 0, bytesRead);
                            boas.flush();
                        }
                        String entryText = boas.toString("utf-8");
                        JSONObject jsonObject = new JSONObject(entryText);
                        // Unlike the agent value, this id has no manifest fallback, so an empty
                        // result here becomes YTAppService.childGameId as is.
                        childGameId = jsonObject.getString("childGameId");
                        break;
                    } catch (Exception e) {
                        Log.e("catch", "err: ", e);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Log.e("catch", "err: ",e);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e("catch", "err: ",e);
            }
        }
        return childGameId;
    }
}
