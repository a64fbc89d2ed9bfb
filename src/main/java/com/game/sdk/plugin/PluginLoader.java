/*
 * Makes classes in a plugin APK loadable through the host's own ClassLoader. loadPlugin builds a
 * DexClassLoader for the APK only to get its parsed dex elements. It reads the private pathList
 * and dexElements fields of both loaders by reflection and writes a merged array back into the
 * host's pathList. Lookup walks that array in order, so a class present in both resolves to the
 * host's copy.
 */
package com.game.sdk.plugin;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * 加载广告插件的dex: 把插件的dexElements追加到宿主ClassLoader后面,
 * 之后用 context.getClassLoader() 就能找到插件里的类(com.qifeng.AdvertPluginUtil)
 */
public class PluginLoader {

    public static void loadPlugin(Context context, String apkPath, String optimizedDirectory) throws Exception {
        ClassLoader hostLoader = context.getClassLoader();
        // pathList is declared on BaseDexClassLoader, so any other loader type cannot be patched
        // and fails here before any change.
        if (!(hostLoader instanceof BaseDexClassLoader)) {
            throw new IllegalStateException("宿主ClassLoader不是BaseDexClassLoader: " + hostLoader);
        }
        DexClassLoader pluginLoader = new DexClassLoader(apkPath, optimizedDirectory, null, hostLoader);

        Object hostPathList = getField(BaseDexClassLoader.class, hostLoader, "pathList");
        Object pluginPathList = getField(BaseDexClassLoader.class, pluginLoader, "pathList");
        Object hostElements = getField(hostPathList.getClass(), hostPathList, "dexElements");
        Object pluginElements = getField(pluginPathList.getClass(), pluginPathList, "dexElements");

        // 宿主在前, 插件在后
        int hostLength = Array.getLength(hostElements);
        int pluginLength = Array.getLength(pluginElements);
        // The new array takes its element type from the host array, so it can be assigned back
        // into the host's field.
        Object elements = Array.newInstance(hostElements.getClass().getComponentType(), hostLength + pluginLength);
        System.arraycopy(hostElements, 0, elements, 0, hostLength);
        System.arraycopy(pluginElements, 0, elements, hostLength, pluginLength);

        // The field is replaced rather than edited, because arrays cannot grow; each call appends
        // the APK's elements again.
        Field field = hostPathList.getClass().getDeclaredField("dexElements");
        field.setAccessible(true);
        field.set(hostPathList, elements);
    }

    /**
     * getDeclaredField sees only fields declared on clazz itself, which is why pathList is looked
     * up on BaseDexClassLoader and not on the loader's runtime class.
     */
    private static Object getField(Class<?> clazz, Object target, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
