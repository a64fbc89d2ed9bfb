package com.game.sdk.floatview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.utils.MResource;
import com.game.stub.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared set-up of the ui tests: stand-in server, a logged-in player, the game activity, windows. */
class UiEnv {
	/**
	 * Static and shared by the ui tests; a test that moves to a new activity reassigns game so
	 * later helpers and stop use it.
	 */
	static Activity game;
	static GameServer.Account player;

	/** Starts the server, logs a player in (as LoginHelper leaves it) and binds the SDK to a game activity. */
	static Activity start() {
		GameServer.start();
		GameServer.point();
		YTAppService.keyChars = new DesDeclaration().getK();
		YTAppService.version = "1.0.0";
		YTAppService.sdkVersion = "1.0.0";
		YTAppService.appId = "1001";
		player = GameServer.register("player01", "secret1", "");
		player.token = "tok1";
		YTAppService.userInfo = new UserInfo();
		YTAppService.userInfo.mem_id = player.memId;
		YTAppService.userInfo.user_token = player.token;
		YTAppService.isLogin = true;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Binds the SDK to the game activity before any float is shown.
		YTSDKManager.getInstance(game, null);
		removeFloats(); // a float left by an earlier test class
		return game;
	}

	/** Removes the three float buttons. */
	static void removeFloats() {
		FloatView.getInstance(game).remove();
		LuckyBagFloatView.getInstance(game).removeFloatView();
		RedPacketFloatView.getInstance(game).removeFloatView();
	}

	/** Closes every window of this area and forgets the login. */
	static void stop() {
		FloatMainView.dismissInstance();
		FloatNoticeView.dismissInstance();
		removeFloats();
		YTAppService.isLogin = false;
		YTAppService.userInfo = null;
		GameServer.stop();
	}

	/** The SDK's own windows (raw type 1028) on the window manager. */
	static List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		List<View> out = new ArrayList<>();
		for (View v : wm.getViews()) {
			// Only windows of this type count, so other views on the window manager are ignored.
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type == 1028) out.add(v);
		}
		return out;
	}

	/** The window holding a view of that id, or null. */
	static View window(String id) {
		for (View w : windows()) {
			// The first window holding the id wins.
			if (w.findViewById(id(id)) != null) return w;
		}
		return null;
	}

	static int id(String name) {
		// Ids are resolved by name through MResource.
		return MResource.getIdByName(game, "id", name);
	}

	/** Runs the main looper until the condition holds (answers come back from the server threads). */
	static void until(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			Thread.sleep(10);
		}
		// One last check after the loop, so a condition met during the final sleep still passes.
		assertTrue("timed out", cond.call());
	}
}
