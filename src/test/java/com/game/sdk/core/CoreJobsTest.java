/*
 * Covers the SDK's background and side jobs: the heartbeat receiver and its repeating alarm, the
 * exit dialog, clearing the logged-in user, the crash handler that writes a log file and uploads
 * it on the next init, the progress spinner and asynchronous image loading. Each test relies on
 * CoreTestBase to reset statics, restart GameServer and build a fresh Activity. Answers that come
 * from pool threads are reached by idling the main looper, either through waitUntil or by a sleep
 * followed by idle().
 */
package com.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.game.sdk.MyBroadCastReceiver;
import com.game.sdk.R;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.GameOutCallback;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.crash.CrashAppHandler;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.game.sdk.view.dialog.VersionUpdateDialog;
import com.game.stub.server.CoreRoutes;
import com.game.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Heartbeat, exit, clearing the user, crash log, spinner, image load. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends CoreTestBase {

	/**
	 * Shadow of the Activity's AlarmManager, used to read or fire the heartbeat alarm set by
	 * startalarmManager.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The same newer version is offered twice: once while updateCancelled is set, where no dialog
	 * may open, and once after it is cleared, where it must.
	 */
	@Test
	public void heartbeatOpensTheUpdateDialogUnlessUpdateCancelled() throws Exception {
		YTSDKManager.getInstance(act, null);
		YTSDKManager.startalarmManager(act);
		CoreRoutes.versionCheck.put("url", GameServer.base() + "/apk/game.apk").put("game_version", "2.0.0").put("forceupdate", "1");

		YTAppService.updateCancelled = true;
		// The first beat is driven by calling the receiver directly; the second is driven by the
		// scheduled alarm, so two heartbeat requests are expected.
		new MyBroadCastReceiver().onReceive(act, new Intent());
		assertTrue(GameServer.await("/sdk/heartbeat.php", 1, 5000));
		Thread.sleep(300); // the answer is read on a pool thread, then posted to the main looper
		// Without this idle the posted result would not run before the check below, and the
		// assertion would pass without the receiver's answer being handled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(VersionUpdateDialog.isShowing());

		YTAppService.updateCancelled = false;
		// Sending the alarm's PendingIntent also proves startalarmManager scheduled a working one.
		alarms().peekNextScheduledAlarm().operation.send();
		waitUntil("update dialog", VersionUpdateDialog::isShowing);
		assertEquals(2, GameServer.requests("/sdk/heartbeat.php").size());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本 V2.0.0", ((TextView) d.findViewById(R.id.version_nb)).getText().toString());
		// forceupdate "1" hides the cancel button, so the forced dialog can only be confirmed.
		assertEquals(android.view.View.GONE, d.findViewById(R.id.cacel).getVisibility());
		assertNull("beats stop while the dialog is up", alarms().peekNextScheduledAlarm());
	}

	@Test
	public void exitDialogContinueAndClearingTheUser() throws Exception {
		login();
		YTSDKManager sdk = YTSDKManager.getInstance(act, null);
		YTSDKManager.startalarmManager(act);
		final List<String> told = new ArrayList<>();
		// The second argument true opens the exit dialog; its two buttons are checked below.
		sdk.doOutAdavert(act, true, new GameOutCallback() {
			@Override
			public void onSuccess(String msg) {
				told.add("ok:" + msg);
			}

			@Override
			public void onFail(String msg) {
				told.add("fail:" + msg);
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d.findViewById(R.id.btn_out_sdk)); // not pressed: it ends the process
		d.findViewById(R.id.btn_close).performClick();
		// Closing the dialog to keep playing reports through onFail, not onSuccess.
		assertEquals("fail:继续游戏", told.get(0));
		assertFalse(d.isShowing());

		// Clearing the user also cancels the heartbeat alarm started above, not only the login
		// state.
		YTSDKManager._outSdkClearUserInfo();
		assertNull(YTAppService.userInfo);
		assertFalse(YTAppService.isLogin);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void crashWrittenThenUploadedAtTheNextStart() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<>();
		// The default handler is swapped so the crash handler's hand-off is recorded instead of
		// ending the test JVM; finally restores the old one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		try {
			CrashAppHandler handler = CrashAppHandler.getInstance("");
			handler.init(act.getApplication());
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("存档损坏"));
			// One throwable passed on and one file in crashLog: the handler both writes the log
			// and forwards the crash.
			assertEquals(1, passedOn.size());
			File dir = FilesUtil.getDiskFileDir(act, "crashLog");
			assertEquals(1, dir.listFiles().length);

			// A second init finds the saved file, uploads its text and deletes it, which leaves
			// the directory empty.
			handler.init(act.getApplication());
			assertTrue(GameServer.await("/sdk/addclientlog.php", 1, 5000));
			assertTrue(CoreRoutes.clientLogs.get(0).contains("IllegalStateException: 存档损坏"));
			assertEquals(0, dir.listFiles().length);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void spinnerAndImage() throws Exception {
		ProgressDialogHelper.showWithMessage(act, "登录中...");
		assertTrue(ProgressDialogHelper.isShowing());
		assertEquals("登录中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
		ProgressDialogHelper.dismissQuietly();
		assertFalse(ProgressDialogHelper.isShowing());

		// A 4x3 PNG is served; the width checked later is 4.
		GameServer.answerNext.put("/icon/tab.png", GameServer.png(4, 3, 0xff0000));
		final List<Object> got = new ArrayList<>();
		ImageTask.loadImage(act, GameServer.base() + "/icon/tab.png", new ImageLoadCallback() {
			@Override
			public void loadStart() {
				got.add("start");
			}

			@Override
			public void loadFinish(Bitmap bitmap) {
				got.add(bitmap);
			}
		});
		// Two entries means loadStart ran and loadFinish delivered the bitmap.
		waitUntil("image", () -> got.size() == 2);
		assertEquals(4, ((Bitmap) got.get(1)).getWidth());
	}
}
