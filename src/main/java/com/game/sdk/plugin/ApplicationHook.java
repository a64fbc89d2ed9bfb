/*
 * Adds a plugin APK's resources to the host Application's AssetManager by calling the hidden
 * addAssetPath method through reflection. A returned cookie of 0 means the path was not added and
 * raises IllegalStateException; reflection failures propagate from install.
 */
package com.game.sdk.plugin;

import android.app.Application;
import android.content.res.AssetManager;

import java.lang.reflect.Method;

/**
 * 把插件apk加入宿主Application的AssetManager, 插件代码用宿主Application时也能读到插件的资源
 */
public class ApplicationHook {

    public static void install(Application app, String apkPath) throws Exception {
        AssetManager assetManager = app.getAssets();
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        Object cookie = addAssetPath.invoke(assetManager, apkPath);
        if (cookie instanceof Integer && (Integer) cookie == 0) {
            throw new IllegalStateException("插件资源加载失败: " + apkPath);
        }
    }
}
