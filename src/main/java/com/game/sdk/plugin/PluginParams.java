/*
 * Names the ad plugin's action strings and builds the paths for the plugin APK and its optimized
 * dex, both under the app's private getDir storage. Each getter returns "" when getDir throws, so
 * callers must check for an empty path.
 */
package com.game.sdk.plugin;

import android.content.Context;

import java.io.File;

/**
 * 广告插件的参数: 插件动作名与插件文件目录
 */
public class PluginParams {

    // otherActionAdvert 的动作名: 创角
    public static final String CREATE_ROLE = "create_role";
    // otherActionAdvert 的动作名: 设置OAID
    public static final String SET_OAID = "set_oaid";

    private static final String PLUGIN_DIR = "plugin";
    private static final String PLUGIN_OPT_DIR = "plugin_opt";
    private static final String PLUGIN_APK = "dj_plugin.apk";

    /**
     * 插件apk复制到的位置(应用私有目录), 获取失败返回""
     */
    public static String getPluginApkPath(Context context) {
        try {
            // getDir creates the directory when missing, so the parent of the returned path
            // exists, while the APK file itself may not yet.
            File dir = context.getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
            return new File(dir, PLUGIN_APK).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 插件dex的优化目录, 获取失败返回""
     */
    public static String getOptimizedDirectory(Context context) {
        try {
            return context.getDir(PLUGIN_OPT_DIR, Context.MODE_PRIVATE).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
