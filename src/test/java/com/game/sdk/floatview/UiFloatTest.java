/*
 * Robolectric tests that drive the SDK's float button and the user-center window it opens, with
 * UiEnv supplying a logged-in player, a bound activity and the GameServer routes. Each test picks
 * the float style, either through the init answer or through the stored float type, and shows the
 * float through YTSDKManager. Windows are then found by a resource id inside them. Server answers
 * come back on other threads and are awaited with UiEnv.until. Timed behaviour, such as the
 * half-hide, is advanced with idleFor on the main looper. Route data changed here
 * (CoreRoutes.initData, PayRoutes.payConfig, GameServer.answerNext) steers what each request gets
 * back.
 */
package com.game.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitUtil;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.view.main.SdkMainWebView;
import com.game.sdk.view.myview.RedPacketsLayout;
import com.game.stub.server.CoreRoutes;
import com.game.stub.server.GameServer;
import com.game.stub.server.PayRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Float button styles, show/hide, and the tap into the user center. */
@RunWith(RobolectricTestRunner.class)
public class UiFloatTest {

	/**
	 * Each test starts with the floats removed and the player logged in, so a float shown by a
	 * test is its only SDK window.
	 */
	@Before
	public void setUp() {
		UiEnv.start();
	}

	/**
	 * Closes the center, the notice panel and the floats and drops the login; the real-name window
	 * is not among these, so its test closes it itself.
	 */
	@After
	public void tearDown() {
		UiEnv.stop();
	}

	/**
	 * A tap is a DOWN and an UP at the same point, 50 ms apart, with no MOVE between them, so the
	 * float reads it as a click and not as a drag.
	 */
	private static void tap(View v) {
		// Zeroing the click time kept in PublicUtil first means a click time left by an earlier
		// tap in the same test does not count against this one.
		ReflectionHelpers.setStaticField(PublicUtil.class, "lastClickTime", 0L);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * For each style, the float type in the init answer decides which layout the float uses.
	 * Hiding only sets the window GONE, and showing again reuses the same window, so the window
	 * count stays at one throughout.
	 */
	@Test
	public void floatTypeFromInitDataPicksTheStyleAndHideKeepsTheWindow() throws Exception {
		String[][] styles = {{"normal", "iv_float_rel"}, {"luckybag", "float_luckybag_relative"}, {"redpack", "float_reddot_relative"}};
		for (String[] s : styles) {
			// Set before init so that this round's init answer carries the style; the next round
			// overwrites it.
			CoreRoutes.initData.put("float_type", s[0]);
			// A one-slot array lets the anonymous callback hand its message back; it stays null
			// until init answers, whether with success or failure.
			final String[] init = {null};
			InitUtil.sdkInit(UiEnv.game, new Handler(Looper.getMainLooper()), new InitCallback() {
				public void onInitSuccess(String msg) { init[0] = msg; }
				public void onInitFail(String msg) { init[0] = "fail:" + msg; }
			});
			// The init callback is posted to the main looper, so until has to idle that looper for
			// init[0] to be set.
			UiEnv.until(() -> init[0] != null);
			assertEquals("初始化成功", init[0]);
			YTSDKManager.showFloatView();
			// The style name is the assertion message, so a failure tells which round broke.
			assertEquals(s[0], 1, UiEnv.windows().size());
			View w = UiEnv.window(s[1]);
			assertNotNull(s[0], w);
			YTSDKManager.hidFloatView();
			assertEquals(View.GONE, w.getVisibility());
			YTSDKManager.showFloatView();
			assertEquals(View.VISIBLE, w.getVisibility());
			assertEquals(1, UiEnv.windows().size());
			// Removing the floats leaves no SDK window, so the next style starts from an empty
			// window list.
			UiEnv.removeFloats();
			assertTrue(UiEnv.windows().isEmpty());
		}
	}

	/**
	 * A drag ends with the window snapped to the side the finger let go on, its y centred on the
	 * finger, and no user center opened. Idle time then slides the icon half its width off screen
	 * and dims the window to alpha 0.4; a tap brings it back and opens the center.
	 */
	@Test
	public void dragSnapsToTheNearerEdgeThenSlidesHalfOffUntilTapped() throws Exception {
		YTSDKManager.showFloatView();
		View w = UiEnv.window("iv_float_rel");
		View icon = w.findViewById(UiEnv.id("iv_float_rel"));
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The finger moves from (5, 5) to (260, 200); 260 lies in the right half of the screen, so
		// the snap goes to the right edge.
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 260, 200, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 260, 200, 0));
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
		// At the right edge, lp.x equals the full screen width in pixels.
		assertEquals(UiEnv.game.getResources().getDisplayMetrics().widthPixels, lp.x);
		// The window is centred on the finger: with a window 60 px tall this would be 200 - 30 =
		// 170.
		assertEquals(200 - w.getMeasuredHeight() / 2, lp.y);
		assertNull("a drag is no tap", UiEnv.window("tab_lin"));

		// Seven seconds of idle main-looper time lets the float reach its half-hidden state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// Half hidden means the icon is translated by half its width, while the window itself
		// stays at the edge.
		assertEquals(icon.getWidth() / 2, icon.getTranslationX(), 0);
		assertEquals(0.4f, ((WindowManager.LayoutParams) w.getLayoutParams()).alpha, 0);
		tap(icon);
		// One second lets the slide-back finish before the translation is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, icon.getTranslationX(), 0);
		assertNotNull(UiEnv.window("tab_lin"));
	}

	/**
	 * Saving the normal float's hide time as 5000 ms leaves the lucky-bag hide time at its
	 * default, 10 × 60000 = 600000 ms.
	 */
	@Test
	public void luckyBagAndRedPacketKeepTheirOwnHideTimes() {
		PreferencesUtil.sava_hide_float_time(UiEnv.game, 5000);
		assertEquals(10 * 60000, PreferencesUtil.get_hide_float_time_luckyBag(UiEnv.game));
	}

	/**
	 * From the half-hidden state, a straight downward drag first brings the float back and then
	 * moves it with the finger; it ends without opening the center.
	 */
	@Test
	public void dragFromHalfHiddenFollowsTheFingerAndAStraightDragIsNoTap() throws Exception {
		YTSDKManager.showFloatView();
		View w = UiEnv.window("iv_float_rel");
		View icon = w.findViewById(UiEnv.id("iv_float_rel"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		drag(icon, w, 310);
		assertNull("a drag is no tap", UiEnv.window("tab_lin"));
	}

	/** Drags straight down from the half-hidden state; the window follows once restored. */
	private static void drag(View touch, View w, int y) {
		// The first MOVE, 10 px short of the target, restores the half-hidden float; 300 ms of
		// idle lets that finish, and only the second MOVE places the window.
		long t = SystemClock.uptimeMillis();
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, y - 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 5, y, 0));
		// The window follows the finger with its centre on it: for y = 310 and a window 60 px
		// tall, lp.y = 310 - 30 = 280.
		assertEquals(y - w.getMeasuredHeight() / 2, ((WindowManager.LayoutParams) w.getLayoutParams()).y);
		// x never changes from 5, so the gesture is a straight vertical drag, and the UP must not
		// count as a tap.
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, y, 0));
	}

	/**
	 * The lucky-bag hide time defaults to ten minutes, so both times are set to 5000 ms; that lets
	 * the seven-second idle half-hide each of the two styles.
	 */
	@Test
	public void bagAndPacketFollowAStraightDragFromHalfHidden() throws Exception {
		PreferencesUtil.sava_hide_float_time(UiEnv.game, 5000); // as a tap sets it
		PreferencesUtil.sava_hide_float_time_luckyBag(UiEnv.game, 5000);
		for (String[] s : new String[][]{{"luckybag", "float_luckybag_relative"}, {"redpack", "float_reddot_relative"}}) {
			// Here the stored float type picks the style, where the first test used the init
			// answer.
			PreferencesUtil.saveFloatType(UiEnv.game, s[0]);
			YTSDKManager.showFloatView();
			View w = UiEnv.window(s[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			drag(w.findViewById(UiEnv.id(s[1])), w, 300);
			assertNull(s[0], UiEnv.window("tab_lin"));
			// Each round removes its float, so the next style's window is the only one.
			UiEnv.removeFloats();
		}
	}

	/**
	 * isShowing follows the hidden state and turns false on hide, although the window stays
	 * attached, as the first test shows.
	 */
	@Test
	public void hiddenFloatIsNotShowing() {
		YTSDKManager.showFloatView();
		FloatView f = FloatView.getInstance(UiEnv.game);
		assertTrue(f.isShowing());
		YTSDKManager.hidFloatView();
		assertFalse(f.isShowing());
	}

	/**
	 * answerNext holds one reply for the menu route: a success with empty data. The center opens
	 * with no tabs and still goes on to request /sdk/info.php.
	 */
	@Test
	public void menuAnswerWithoutItemsOpensAnEmptyCenter() throws Exception {
		GameServer.answerNext.put("/float.php/Api/Index", GameServer.ok("", new JSONObject()));
		// The count is taken before opening, so only a request made by this opening satisfies the
		// wait.
		final int infos = GameServer.requests("/sdk/info.php").size();
		openCenter("iv_float_rel", 0);
		UiEnv.until(() -> GameServer.requests("/sdk/info.php").size() > infos);
	}

	/**
	 * With isLogin false, showFloatView adds no window at all.
	 */
	@Test
	public void noFloatBeforeLogin() {
		YTAppService.isLogin = false;
		YTSDKManager.showFloatView();
		assertTrue(UiEnv.windows().isEmpty());
	}

	/**
	 * The default menu gives four tabs. The center's page opens on the user index with gameId
	 * 1001, which is the appId set in UiEnv.start.
	 */
	@Test
	public void tapOpensUserCenterWithMenuTabsAndClosing() throws Exception {
		final LinearLayout tabs = openCenter("iv_float_rel", 4);
		View center = UiEnv.window("tab_lin");
		assertEquals("我的", title(tabs, 0));
		final ImageView icon = tabs.getChildAt(0).findViewById(UiEnv.id("im_img"));
		// The tab icon is fetched after the tabs are built, so the test waits for it to become a
		// bitmap.
		UiEnv.until(() -> icon.getDrawable() instanceof BitmapDrawable);
		SdkMainWebView web = center.findViewById(UiEnv.id("mainWebView"));
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(GameServer.base() + "/public/dist/index.html#/userIndex?gameId=1001&"));
		assertTrue(url, url.endsWith("&openOnlineCustomer=open"));

		// The fourth tab (index 3) loads the service page in the same web view.
		tabs.getChildAt(3).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("#/serviceIndex?"));
		// a link to an outside site opens in the browser, not in this page with the qfsdk bridge
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/news");
		// An outside link is not loaded in the web view, so the last loaded URL is still the
		// service page.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("#/serviceIndex?"));
		// The outside link's address instead goes out as the data of a started activity.
		assertEquals("https://www.example.com/news", shadowOf(UiEnv.game).getNextStartedActivity().getDataString());
		// A link under the server base is loaded in place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GameServer.base() + "/public/dist/index.html#/userIndex");
		assertEquals(GameServer.base() + "/public/dist/index.html#/userIndex", shadowOf(web).getLastLoadedUrl());

		// The close button removes the center's window and leaves FloatMainView without a view.
		center.findViewById(UiEnv.id("right_img")).performClick();
		assertNull(UiEnv.window("tab_lin"));
		assertFalse(FloatMainView.obtainInstance(UiEnv.game).hasView());
	}

	/** Opens the user center by tapping the float of the stored style; returns its tab row once filled. */
	private static LinearLayout openCenter(String touchId, final int tabCount) throws Exception {
		// The center's window is looked up right after the tap, with no wait, so the tap has to
		// attach it at once; the tabs are filled only when the menu answer arrives.
		YTSDKManager.showFloatView();
		tap(UiEnv.window(touchId).findViewById(UiEnv.id(touchId)));
		final LinearLayout tabs = UiEnv.window("tab_lin").findViewById(UiEnv.id("tab_lin"));
		// until fails with "timed out" if the count never matches, for instance when a menu answer
		// gives a different number of tabs than expected.
		UiEnv.until(() -> tabs.getChildCount() == tabCount);
		return tabs;
	}

	/**
	 * Each tab's title is the text of its tv_info view.
	 */
	private static String title(LinearLayout tabs, int i) {
		return ((TextView) tabs.getChildAt(i).findViewById(UiEnv.id("tv_info"))).getText().toString();
	}

	@Test
	public void failedMenuFallsBackToTheCachedOneWithoutBagAndPacketPages() throws Exception {
		// no cache yet: no tabs
		GameServer.answerNext.put("/float.php/Api/Index", GameServer.fail("维护中"));
		openCenter("iv_float_rel", 0);
		// Waiting for the request makes sure the failed menu answer has been handled before the
		// center is closed.
		UiEnv.until(() -> GameServer.await("/float.php/Api/Index", 1, 10));
		// The center is closed between openings, so each tap builds it anew and asks for the menu
		// again.
		FloatMainView.dismissInstance();
		// a good answer is cached ...
		openCenter("iv_float_rel", 4);
		FloatMainView.dismissInstance();
		// ... and used on the next failure, minus the lucky bag and red packet pages
		GameServer.answerNext.put("/float.php/Api/Index", GameServer.fail("维护中"));
		// The cached menu has four tabs, with the lucky bag at index 1 and service at index 3.
		// Dropping the lucky-bag and red-packet pages (indices 1 and 2) leaves two tabs, so
		// service moves to index 1.
		LinearLayout tabs = openCenter("iv_float_rel", 2);
		assertEquals("我的", title(tabs, 0));
		assertEquals("客服", title(tabs, 1));
	}

	/**
	 * A coupon count above zero in the pay config shows the red dot on tab 1 of a center opened
	 * from the lucky-bag float on its lucky-bag page. After the count drops to 0, the page's
	 * refresh call hides the dot and runs the pay panel's callback once.
	 */
	@Test
	public void luckybagFloatOpensItsTabAndRefreshFromH5UpdatesDotAndPayPanel() throws Exception {
		PayRoutes.payConfig.getJSONObject("luckybag").put("cnt_of_coupons_can_receive", 2);
		PreferencesUtil.saveFloatType(UiEnv.game, "luckybag");
		final LinearLayout tabs = openCenter("float_luckybag_relative", 4);
		final View center = UiEnv.window("tab_lin");
		SdkMainWebView web = center.findViewById(UiEnv.id("mainWebView"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("#/luckybagIndex?"));
		final View dot = tabs.getChildAt(1).findViewById(UiEnv.id("msg_dot"));
		UiEnv.until(() -> dot.getVisibility() == View.VISIBLE);

		// the pay panel opened the center for its coupons: the H5 asks for a refresh
		final int[] payPanelReloads = {0};
		// A session marked with the lucky-bag feature and carrying a callback is put on the open
		// center, as the pay panel does when it opens the center for coupons.
		SdkSession session = new SdkSession();
		session.setAction(SdkSession.FEATURE_LUCKY_BAG);
		session.setViewFloatCallback(() -> payPanelReloads[0]++);
		FloatMainView.getInstance().sdkSession = session;
		// The count is changed before the refresh, so the refetched config has no coupons left.
		PayRoutes.payConfig.getJSONObject("luckybag").put("cnt_of_coupons_can_receive", 0);
		((WindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("qfsdk")).refresh("refreshRedDotOrPayCard");
		// The dot goes INVISIBLE rather than GONE, so it keeps its room in the tab.
		UiEnv.until(() -> dot.getVisibility() == View.INVISIBLE);
		assertEquals(1, payPanelReloads[0]);
	}

	/**
	 * A real-name window built with an empty real ID, the switch at 1 and a reward of "5" shows
	 * the reward in red_packet_val. Its link opens the user center on the red-packet page.
	 */
	@Test
	public void realNameRedPacketLinkOpensTheRedPacketTab() throws Exception {
		UserInfoBean b = new UserInfoBean();
		b.setRealID("");
		b.setIdentity_switch(1);
		b.setReward("5");
		LoginHelper.showRealNameDialog(UiEnv.game, b);
		View realName = UiEnv.window("red_packet_goto_float");
		assertEquals("实名并创角，可领取红包5元", ((TextView) realName.findViewById(UiEnv.id("red_packet_val"))).getText().toString());
		realName.findViewById(UiEnv.id("red_packet_goto_float")).performClick();
		final LinearLayout tabs = UiEnv.window("tab_lin").findViewById(UiEnv.id("tab_lin"));
		UiEnv.until(() -> tabs.getChildCount() == 4);
		SdkMainWebView web = UiEnv.window("tab_lin").findViewById(UiEnv.id("mainWebView"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("#/redpacketIndex?"));
		// UiEnv.stop does not close this window, so the test closes it itself.
		FloatIdentityView.obtainInstance(UiEnv.game).dismiss();
	}

	@Test
	public void redPacketRainStopsWithItsFloat() throws Exception {
		PreferencesUtil.saveFloatType(UiEnv.game, "redpack");
		YTSDKManager.showFloatView();
		UiEnv.until(() -> rainThreads() == 1);
		UiEnv.removeFloats();
		UiEnv.until(() -> rainThreads() == 0);
	}

	/**
	 * Removing the float's window through the window manager is enough to end the rain thread.
	 * After stop(), a layout adds no more children, even when the main looper runs what was posted
	 * before the thread ended.
	 */
	@Test
	public void rainEndsWhenDetachedAndAddsNothingAfterStop() throws Exception {
		PreferencesUtil.saveFloatType(UiEnv.game, "redpack");
		YTSDKManager.showFloatView();
		UiEnv.until(() -> rainThreads() == 1);
		UiEnv.game.getWindowManager().removeView(UiEnv.window("float_reddot_relative"));
		UiEnv.until(() -> rainThreads() == 0);

		final RedPacketsLayout rain = new RedPacketsLayout(UiEnv.game);
		rain.startRain();
		UiEnv.until(() -> rain.getChildCount() > 0);
		rain.stop();
		// The child count is taken at stop, so any child added afterwards would show in the final
		// comparison.
		int n = rain.getChildCount();
		UiEnv.until(() -> rainThreads() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(n, rain.getChildCount());
	}

	/**
	 * Counts live threads across the whole JVM whose stack holds a frame of RedPacketsLayout or of
	 * a class nested in it; startsWith also matches names such as RedPacketsLayout$1.
	 */
	private static int rainThreads() {
		int n = 0;
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : st) {
				if (e.getClassName().startsWith(RedPacketsLayout.class.getName())) {
					n++;
					// break counts each thread once, however many such frames it has.
					break;
				}
			}
		}
		return n;
	}

	/**
	 * hasView first binds FloatMainView to the old activity. After the SDK is bound to a new one,
	 * setConfig on that instance must go through and the game context must be the new activity.
	 */
	@Test
	public void userCenterTakesTheNewActivityOfTheGame() {
		FloatMainView.obtainInstance(UiEnv.game).hasView(); // as the exit dialog checks it
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		YTSDKManager.getInstance(next, null);
		// UiEnv.game is switched so that UiEnv's window lookups and stop work on the new activity.
		UiEnv.game = next;
		FloatMainView.obtainInstance(next).setConfig(null);
		assertSame(next, YTSDKManager.getGameContext());
	}

	@Test
	public void userCenterFollowsTheGameToANewActivity() throws Exception {
		openCenter("iv_float_rel", 4);
		FloatMainView.dismissInstance();
		// Both windows of the old activity are removed before the switch, so nothing of the old
		// activity is left showing.
		UiEnv.removeFloats();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		YTSDKManager.getInstance(next, null);
		UiEnv.game = next;
		openCenter("iv_float_rel", 4);
		assertSame(next, YTSDKManager.getGameContext());
		assertNotNull(UiEnv.window("iv_float_rel"));
	}

	/**
	 * In landscape the tab row is vertical. The bridge's goneMainView hides the center window, and
	 * onResumeSdk with showFloatOnResume set shows it again.
	 */
	@Test
	@Config(qualifiers = "land")
	public void landscapeUserCenterHidesForWeChatAndReturnsOnResume() throws Exception {
		LinearLayout tabs = openCenter("iv_float_rel", 4);
		assertEquals(LinearLayout.VERTICAL, tabs.getOrientation());
		View center = UiEnv.window("tab_lin");
		SdkMainWebView web = center.findViewById(UiEnv.id("mainWebView"));
		WindowJavaScriptInterface js = (WindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("qfsdk");
		js.goneMainView();
		// The hide takes effect only once the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, center.getVisibility());
		// Setting the flag by hand matches what the bridge's chat-app call sets, as UiPanelsTest
		// shows.
		YTAppService.showFloatOnResume = true;
		YTSDKManager.onResumeSdk(UiEnv.game);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, center.getVisibility());
	}
}
