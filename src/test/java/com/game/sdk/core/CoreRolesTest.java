/*
 * Checks role reports and the game's ad events against GameServer. Before any request, a role
 * report is refused when there is no login, an empty role name, a role id of the string "null", or
 * a level the create call does not take. It then follows a create, a direct upgrade and queued
 * upgrades through to the levels GameServer stores. Both callbacks append to the shared told list,
 * so assertions read answers by their position in it; each test gets a fresh list because JUnit
 * builds a new instance per test.
 */
package com.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.SdkCallback;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.utils.PreferencesUtil;
import com.game.stub.server.CoreRoutes;
import com.game.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Role reports (checks, create, upgrade queue) and the game's ad events. */
@RunWith(RobolectricTestRunner.class)
public class CoreRolesTest extends CoreTestBase {

	private final List<String> told = new ArrayList<>();

	/**
	 * onFailure may get null, which is written as "fail:null"; a non-null result is cast to
	 * ApiResult for its msg.
	 */
	private final RolekCallback roleCb = new RolekCallback() {
		@Override
		public void onSuccess(Object r) {
			told.add("ok:" + ((ApiResult) r).msg);
		}

		@Override
		public void onFailure(Object r) {
			told.add("fail:" + (r == null ? null : ((ApiResult) r).msg));
		}
	};

	private final SdkCallback adCb = new SdkCallback() {
		@Override
		public void onSuccess(String msg) {
			told.add("ok:" + msg);
		}

		@Override
		public void onFail(String msg) {
			told.add("fail:" + msg);
		}
	};

	/** The test hook of the two-arg getInstance builds a new bare instance on every call. */
	private YTSDKManager sdk() {
		return YTSDKManager.getInstance(act, null);
	}

	@Test
	public void roleChecksStopBeforeTheServer() throws Exception {
		// Not logged in: a toast plus onFailure(null), and this is the only refusal that reaches
		// the callback.
		sdk().addUserRole(act, "一区", "s1", "剑客", "r1", "1", roleCb);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("fail:null", told.get(0));

		login();
		sdk().addUserRole(act, "一区", "s1", "", "r1", "1", roleCb);
		assertEquals("roleName不能为空", ShadowToast.getTextOfLatestToast());
		// The literal string "null" as roleId is refused just like an empty one.
		sdk().upGradeRole(act, "一区", "s1", "剑客", "null", "2", roleCb);
		assertEquals("roleId不能为空", ShadowToast.getTextOfLatestToast());
		// addUserRole with level "3" is refused, so creation is reported at level 1 and later
		// levels go through the upgrade calls.
		sdk().addUserRole(act, "一区", "s1", "剑客", "r1", "3", roleCb);
		assertEquals("请使用升级接口上报", ShadowToast.getTextOfLatestToast());
		// Still one entry: the three refusals after login only toast, and nothing reaches the
		// server.
		assertEquals(1, told.size());
		assertTrue(GameServer.requests("/sdk/user/addUserRole.php").isEmpty());
	}

	@Test
	public void createThenUpgradesQueuedWhileOneIsRunning() throws Exception {
		GameServer.Account a = login();
		YTSDKManager sdk = sdk();
		sdk.addUserRole(act, "一区", "s1", "剑客", "r1", "1", roleCb);
		waitUntil("create answer", () -> told.size() == 1);
		assertEquals("ok:上报成功", told.get(0));
		GameServer.Req create = GameServer.last("/sdk/user/addUserRole.php");
		assertEquals("剑客", create.get("l"));
		assertEquals(a.memId, create.get("v"));
		// A successful create also fetches the ad config from /sdk/info.php once.
		waitUntil("ad config for the role", () -> GameServer.requests("/sdk/info.php").size() == 1);

		sdk.upGradeRole(act, "一区", "s1", "剑客", "r1", "2", roleCb);
		waitUntil("upgrade answer", () -> told.size() == 2);
		assertEquals(2, GameServer.role(a.memId, "s1", "r1").level);

		// three queued upgrades in a row: the first is sent, the others wait; only the latest waiting one follows
		sdk.upGradeRoles(act, "一区", "s1", "剑客", "r1", "3", roleCb);
		sdk.upGradeRoles(act, "一区", "s1", "剑客", "r1", "4", roleCb);
		sdk.upGradeRoles(act, "一区", "s1", "剑客", "r1", "5", roleCb);
		// Four answers: the create, the upgrade to 2, then level 3 sent at once and level 5, the
		// latest waiting one; level 4 is dropped.
		waitUntil("upgrade answers", () -> told.size() == 4);
		// Sleep and idle once more so that a late fifth answer would show up in the count below.
		Thread.sleep(300);
		shadowLooperIdle();
		assertEquals(4, told.size());
		// Requests are create, 2, 3 and 5, four in all, leaving the stored level at 5.
		assertEquals(4, GameServer.requests("/sdk/user/addUserRole.php").size());
		assertEquals(5, GameServer.role(a.memId, "s1", "r1").level);
		// The saved pending grade is emptied once the queue drains.
		assertEquals("", PreferencesUtil.read_roles_grade(act));
	}

	@Test
	public void upgradeToALevelWithASpaceStillAnswersTheGame() throws Exception {
		GameServer.Account a = login();
		// the server takes "10 " as 10; the ad platforms, which need a plain integer, are skipped
		sdk().upGradeRole(act, "一区", "s1", "剑客", "r1", "10 ", roleCb);
		waitUntil("upgrade answer", () -> told.size() == 1);
		assertEquals("ok:上报成功", told.get(0));
		assertEquals(10, GameServer.role(a.memId, "s1", "r1").level);
	}

	@Test
	public void adEventAnswers() throws Exception {
		// Without a login onFail is called at once, with no wait and no request.
		sdk().adEvent(act, "通关", "o1", "r1", "s1", adCb);
		assertEquals("fail:请先登录", told.get(0));

		login();
		sdk().adEvent(act, "通关", "o1", "r1", "s1", adCb);
		waitUntil("server answer", () -> told.size() == 2);
		assertEquals("ok:上报成功", told.get(1));
		assertEquals("通关", CoreRoutes.adEvents.get(0).getString("eventId"));

		sdk().adEvent(act, "", "o1", "r1", "s1", adCb);
		waitUntil("server answer", () -> told.size() == 3);
		assertEquals("fail:事件id不能为空", told.get(2));

		// A 500 answer from the ad route ends in a fixed request-error text instead of a server
		// message.
		GameServer.answerNext.put("/sdk/iaa/watchAd.php", new GameServer.Raw(500, "text/plain", new byte[0]));
		sdk().adEvent(act, "通关", "o1", "r1", "s1", adCb);
		waitUntil("server answer", () -> told.size() == 4);
		assertEquals("fail:请求出错", told.get(3));
	}

	private void shadowLooperIdle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
