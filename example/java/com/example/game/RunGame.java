package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game as a player would: the stand-in server, the game's Application and Activity,
 * then the main looper until the SDK's first screen shows; prints its texts and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGame {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + GameServer.start());
		GameServer.point();
		// The SDK class is loaded while ROBOLECTRIC is set (no native library); then the property is
		// cleared so getInstance(activity, callback) takes the game's path, not the bare test instance.
		Class.forName(YTSDKManager.class.getName(), true, getClass().getClassLoader());
		System.clearProperty("ROBOLECTRIC");
		View game;
		try {
			// setup() runs create, start and resume, so onCreate's SDK calls and onResumeSdk have
			// run before this returns.
			game = Robolectric.buildActivity(GameActivity.class).setup().get().getWindow().getDecorView();
		} finally {
			// Restored in finally so the property is set again even when setup throws.
			System.setProperty("ROBOLECTRIC", "true");
		}
		// the first window besides the game's own: a dialog or a window the SDK added
		View screen = null;
		String name = null;
		// At most 1000 rounds with a 10 ms sleep each, about 10 seconds plus idle time, before
		// giving up.
		for (int i = 0; i < 1000 && screen == null; i++) {
			// Runs tasks posted to the main thread, including work posted back from background
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
			WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
			for (String n : wm.getViewRootNames()) {
				View root = wm.getRootView(n);
				// If several windows are shown, the last one in getViewRootNames order is kept.
				if (root != game && root.isShown()) {
					screen = root;
					name = n;
				}
			}
			Thread.sleep(10);
		}
		if (screen == null) {
			throw new AssertionError("no SDK screen showed");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A window added straight through the window manager is not the latest dialog, so it is
		// reported by its root name.
		boolean isDialog = dialog != null && dialog.getWindow().getDecorView() == screen;
		System.out.println("SDK's first screen: " + (isDialog ? "dialog" : "window " + name) + ", texts:");
		printTexts(screen);
		// A zero width or height makes createBitmap throw.
		Bitmap bm = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bm));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png (" + bm.getWidth() + "x" + bm.getHeight() + ")");
	}

	@After
	public void stop() {
		GameServer.stop();
	}

	private static void printTexts(View v) {
		// isShown is also false when an ancestor is hidden, so whole hidden subtrees are skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
