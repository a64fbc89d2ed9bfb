/*
 * Robolectric tests of the notice panel, the timed notification bar, the first-run agreement
 * dialog, and the web pages and bridge calls reached from the user center, all built on UiEnv.
 * Notices and read marks go through UiRoutes. Pages that the SDK starts as FullwebViewActivity are
 * built here from the recorded intent, because Robolectric records started activities without
 * launching them.
 */
package com.game.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.view.dialog.AgreementDialogHelper;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.main.SdkMainWebView;
import com.game.stub.server.GameServer;
import com.game.stub.server.UiRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Notice panel, notification bar, agreement panel and the customer-service page. */
@RunWith(RobolectricTestRunner.class)
public class UiPanelsTest {

	@Before
	public void setUp() {
		AgreementDialogHelper.dismiss(); // one left open by an earlier test class
		UiEnv.start();
	}

	@After
	public void tearDown() {
		AgreementDialogHelper.dismiss();
		UiEnv.stop();
	}

	/**
	 * The panel appears only after the notice answer arrives, so the lookup waits for it.
	 */
	private static View openNotices() throws Exception {
		LoginHelper.requestNoticeData(UiEnv.game, new LoginCallback(UiEnv.game, null));
		UiEnv.until(() -> UiEnv.window("notice_lin") != null);
		return UiEnv.window("notice_lin");
	}

	/**
	 * The panel holds one notice at a time in a single WebView; its HTML is the data that was
	 * passed to loadDataWithBaseURL.
	 */
	private static String shownNotice(View panel) {
		ViewGroup box = panel.findViewById(UiEnv.id("notice_lin"));
		assertEquals(1, box.getChildCount());
		return shadowOf((WebView) box.getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Two unread notices show one after the other. Only n1, ticked with no_point before moving on,
	 * is sent as read, so the next opening shows n2 alone.
	 */
	@Test
	public void noticesShowOneByOneAndOnlyTickedOnesAreMarkedRead() throws Exception {
		UiRoutes.addNotice("n1", "<p>维护公告</p>");
		UiRoutes.addNotice("n2", "<p>活动公告</p>");
		View panel = openNotices();
		// The panel rewrites each paragraph: "<p>x</p>" is shown as "<span>x</span><br/>".
		assertEquals("<span>维护公告</span><br/>", shownNotice(panel));
		panel.findViewById(UiEnv.id("no_point")).performClick();
		// title_right moves to the next notice and closes the panel after the last one.
		panel.findViewById(UiEnv.id("title_right")).performClick();
		assertEquals("<span>活动公告</span><br/>", shownNotice(panel));
		panel.findViewById(UiEnv.id("title_right")).performClick();
		assertNull(UiEnv.window("notice_lin"));
		UiEnv.until(() -> GameServer.await("/index.php/Api/Announce/markRead", 1, 10));
		// readMarks holds a single "memId:noticeId" entry, for n1 only.
		assertEquals("[" + UiEnv.player.memId + ":n1]", UiRoutes.readMarks.toString());

		// next login: only the unread notice; BACK closes the panel
		panel = openNotices();
		assertEquals("<span>活动公告</span><br/>", shownNotice(panel));
		// BACK closes the panel with nothing ticked, and no new mark request is sent, so the count
		// stays at 1.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(UiEnv.window("notice_lin"));
		assertEquals(1, GameServer.requests("/index.php/Api/Announce/markRead").size());
	}

	/**
	 * While logged in, the bar shows a non-empty text and removes its own window within four
	 * seconds of idle time; when logged out, nothing is added.
	 */
	@Test
	public void notificationBarShowsWhileLoggedInAndGoesAwayByItself() {
		YTSDKManager.showNotificationBar();
		View bar = UiEnv.window("notificationbar_content");
		assertNotNull(bar);
		assertFalse(((TextView) bar.findViewById(UiEnv.id("notificationbar_content"))).getText().toString().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(UiEnv.window("notificationbar_content"));

		YTAppService.isLogin = false;
		YTSDKManager.showNotificationBar();
		assertNull(UiEnv.window("notificationbar_content"));
	}

	/** The tick and "enter game" are in CoreInitTest; here the agreement's own pages. */
	@Test
	public void firstRunAgreementShowsThePrivacyPageAndOpensItsDetailPage() {
		// A fresh activity bound through the one-argument getInstance shows the agreement dialog
		// with the privacy page. Its detail link opens a full web page whose back button finishes
		// it and leaves the dialog open.
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		YTSDKManager.getInstance(first);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AgreementDialogHelper.isShowing());
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(UiEnv.id("sdk_agreement_layout"))).getChildAt(0);
		assertEquals(GameServer.base() + "/public/dist/sdk_agreement/privacy_agreement.html", shadowOf(page).getLastLoadedUrl());

		dialog.findViewById(UiEnv.id("agreement_detials")).performClick();
		FullwebViewActivity detail = startedWebPage(first);
		assertEquals("《用户协议》和《隐私协议》", title(detail));
		assertEquals(GameServer.base() + "/index.php/Web/h5/clientContent", shadowOf(web(detail)).getLastLoadedUrl());
		detail.findViewById(UiEnv.id("full_back")).performClick();
		assertTrue(detail.isFinishing());
		assertTrue(AgreementDialogHelper.isShowing());
	}

	@Test
	public void customerServicePageFromTheUserCenter() throws Exception {
		UserInfoBean bean = new UserInfoBean();
		bean.setEmail("a+b@mail.cn");
		bean.setAvatar("");
		PreferencesUtil.saveSharedPreferencesBean(UiEnv.game, bean, "userInfobean");
		// setConfig(null) opens the user center window, whose web view carries the qfsdk bridge.
		FloatMainView.obtainInstance(UiEnv.game).setConfig(null);
		SdkMainWebView center = UiEnv.window("mainWebView").findViewById(UiEnv.id("mainWebView"));
		((WindowJavaScriptInterface) shadowOf(center).getJavascriptInterface("qfsdk")).openServiceOnline("");
		FullwebViewActivity page = startedWebPage(UiEnv.game);
		assertEquals("在线客服", title(page));
		String url = shadowOf(web(page)).getLastLoadedUrl();
		// NO_WRAP keeps the encoded id free of line breaks, matching how it appears in the URL.
		String mid = Base64.encodeToString(UiEnv.player.memId.getBytes(), Base64.NO_WRAP);
		assertTrue(url, url.startsWith(GameServer.base() + "/public/dist/online_customer/online_customer_service.html?userid=" + mid + "&"));
		assertTrue(url, url.contains("&gameId=1001&"));
		assertTrue(url, url.contains("&email=a%2Bb%40mail.cn&"));

		// the page asks for a camera picture: answered empty, so the page's file input goes on
		final Uri[][] picked = {null};
		shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), v -> picked[0] = v, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[]{"camera/*"}; }
			public boolean isCaptureEnabled() { return true; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		});
		// The callback receives an empty array rather than null.
		assertEquals(0, picked[0].length);
	}

	/**
	 * The clipboard copy shows a toast. The chat-app calls set showFloatOnResume even when the app
	 * is not installed. Once its package is installed, they copy the id and start that app or a
	 * chat URI.
	 */
	@Test
	public void bridgeCopiesAndOpensWeChatAndQq() {
		WindowJavaScriptInterface js = new WindowJavaScriptInterface(UiEnv.game, null);
		js.copyToClipCode("VIP888");
		ClipboardManager clip = (ClipboardManager) UiEnv.game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("VIP888", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功,赶紧去使用吧!", ShadowToast.getTextOfLatestToast());

		js.goToWX("wx001", "微信号已复制");
		assertTrue("re-show the float on return", YTAppService.showFloatOnResume);
		// The flag is static and UiEnv.stop leaves it set, so it is reset here.
		YTAppService.showFloatOnResume = false;
		assertEquals("请安装WX客户端", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		js.goToWX("wx001", "微信号已复制");
		assertEquals("wx001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("com.tencent.mm", shadowOf(UiEnv.game).getNextStartedActivity().getComponent().getPackageName());

		install("com.tencent.mobileqq");
		js.goToQQ("12345");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(UiEnv.game).getNextStartedActivity().getDataString());
	}

	/**
	 * Registers a bare PackageInfo with the shadow package manager, which is enough for the SDK's
	 * installed-app check to find the package.
	 */
	private static void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(UiEnv.game.getPackageManager()).installPackage(p);
	}

	/**
	 * The intent's component must name FullwebViewActivity; the activity is then built and set up
	 * with that same intent.
	 */
	private static FullwebViewActivity startedWebPage(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(FullwebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FullwebViewActivity.class, intent).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(UiEnv.id("web_title"))).getText().toString();
	}

	/**
	 * The page's WebView is the first child of web_lin.
	 */
	private static WebView web(Activity a) {
		return (WebView) ((ViewGroup) a.findViewById(UiEnv.id("web_lin"))).getChildAt(0);
	}
}
