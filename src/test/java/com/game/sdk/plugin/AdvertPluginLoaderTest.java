package com.game.sdk.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.res.AssetManager;

import com.game.sdk.YTSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** qfAttachBaseContext: the Baidu plug-in asset is copied to the app's plug-in dir, then loaded. */
@RunWith(RobolectricTestRunner.class)
public class AdvertPluginLoaderTest {

	@Test
	public void pluginAssetIsCopiedOnlyWhenShippedAndNotLoadedOutsideDalvik() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File copied = new File(PluginParams.getPluginApkPath(app));

		// No asset is shipped yet, so nothing is copied.
		YTSDKManager.qfAttachBaseContext(app);
		assertFalse(copied.exists());

		// the game ships dj_plugin.apk among its assets
		byte[] plugin = "plug-in bytes".getBytes("UTF-8");
		File gameApk = new File(app.getCacheDir(), "game.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gameApk))) {
			zip.putNextEntry(new ZipEntry("assets/dj_plugin.apk"));
			zip.write(plugin);
			zip.closeEntry();
		}
		// addAssetPath is hidden, so reflection adds the zip to the app's assets.
		Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
		addAssetPath.setAccessible(true);
		addAssetPath.invoke(app.getAssets(), gameApk.getPath());

		YTSDKManager.qfAttachBaseContext(app);
		// The asset is copied byte for byte to the plug-in path.
		assertArrayEquals(plugin, Files.readAllBytes(copied.toPath()));
		// the JVM host has no dex class loader to extend: the plug-in is not ready, so Baidu cannot start
		AdvertPluginLoader.initBaiduAdvert(app);
		assertFalse(AdvertPluginLoader.advertInitialized);
	}
}
