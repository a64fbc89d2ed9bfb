/*
 * Checks the request path itself: calls built by SdkNetCodeData go out through the SDK's encoding
 * to GameServer and come back to a NetCallBack. Setup registers a player and fills userInfo with
 * its member id and token, but never sets isLogin. The cb callback turns each answer into an entry
 * in answers, and awaitAnswer removes them one at a time in order. Further checks cover the plain
 * body path of Encrypt.computeData, an offline IPv6 lookup, a key the server cannot read, and how
 * thumbnail sizes are put into image paths.
 */
package com.game.sdk.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.Encrypt;
import com.game.stub.server.CoreRoutes;
import com.game.stub.server.GameServer;
import com.game.stub.server.UiRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Requests built by SdkNetCodeData go through BaseAsyncTask/Encrypt to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class CoreWireTest {

	private Context ctx;
	private final List<Object> answers = new ArrayList<>();

	private final NetCallBack cb = new NetCallBack() {
		@Override
		public void onNetSuccess(ApiResult r) {
			answers.add(r);
		}

		@Override
		public void onNetFail(ApiResult r) {
			answers.add(r == null ? "fail:null" : "fail:" + r.msg);
		}
	};

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		GameServer.start();
		GameServer.point();
		// The key from DesDeclaration is the one GameServer decodes with; the wrong-key test
		// replaces it.
		YTAppService.keyChars = new DesDeclaration().getK();
		YTAppService.version = "1.0.0";
		YTAppService.sdkVersion = "1.0.0";
		GameServer.Account a = GameServer.register("player01", "secret1", "");
		a.token = "tok1";
		YTAppService.userInfo = new UserInfo();
		YTAppService.userInfo.mem_id = a.memId;
		YTAppService.userInfo.user_token = "tok1";
	}

	@After
	public void tearDown() {
		YTAppService.userInfo = null;
		GameServer.stop();
	}

	/**
	 * Up to 500 rounds of about 10 ms each; removing the first answer lets each call consume one
	 * answer in order.
	 */
	private Object awaitAnswer() throws InterruptedException {
		for (int i = 0; i < 500 && answers.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", !answers.isEmpty());
		return answers.remove(0);
	}

	/**
	 * One call per body mode: keyed, gzip-only and form, each with Chinese text both ways.
	 */
	@Test
	public void textSurvivesBothWaysInEachBodyMode() throws Exception {
		// encoded (gzip + key): Chinese in the request and in the answer's msg
		SdkNetCodeData.adEvent(ctx, "通关", "o1", "r1", "s1", cb);
		assertEquals("上报成功", ((ApiResult) awaitAnswer()).msg);
		assertEquals("通关", CoreRoutes.adEvents.get(0).getString("eventId"));
		assertEquals(YTAppService.userInfo.mem_id, GameServer.last("/sdk/iaa/watchAd.php").get("v"));

		// noencrypt (gzip only, ?noencrypt=1)
		SdkNetCodeData.addclientlog(ctx, "崩溃：空指针", cb);
		assertEquals(1, ((ApiResult) awaitAnswer()).code);
		assertEquals("崩溃：空指针", CoreRoutes.clientLogs.get(0));
		assertEquals("noencrypt", GameServer.last("/sdk/addclientlog.php").mode);

		// form (List<NameValuePair>, plain answer)
		SdkNetCodeData.setNoticeRead(ctx, "公告1", cb);
		assertEquals(1, ((ApiResult) awaitAnswer()).code);
		assertTrue(UiRoutes.readMarks.contains(YTAppService.userInfo.mem_id + ":公告1"));
	}

	@Test
	public void anUnzippedBodyIsThePlainText() {
		// With both flags false the text's bytes come back unchanged.
		assertEquals("{\"a\":1}", new String(Encrypt.computeData("{\"a\":1}", false, false)));
	}

	@Test
	public void ipv6WhileOfflineAnswersEmpty() throws Exception {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// answers::add is the callback; offline, the IPv6 lookup answers with an empty string.
		SdkIPV6.getIPV6Ids(ctx, answers::add);
		assertEquals("", awaitAnswer());
	}

	@Test
	public void aKeyTheServerDoesNotShareEndsInOnNetFailWithNull() throws Exception {
		// The server cannot decode a body made with this key: no ad event is recorded, and the
		// callback gets onNetFail with a null result.
		YTAppService.keyChars = "another-key".toCharArray();
		SdkNetCodeData.adEvent(ctx, "通关", "o1", "r1", "s1", cb);
		assertEquals("fail:null", awaitAnswer());
		assertTrue(CoreRoutes.adEvents.isEmpty());
		assertEquals("undecodable", GameServer.last("/sdk/iaa/watchAd.php").mode);
	}

	@Test
	public void thumbnailSizeGoesOnTheFileName() {
		// The size goes before the extension and the query is kept; an existing _WxH suffix is
		// replaced, so a_100x100 becomes a_50x60.
		assertEquals("http://h/my_pics/boxart_50x60.png?v=1", ImageTask.getThumbnailPath("http://h/my_pics/boxart.png?v=1", 50, 60));
		assertEquals("http://h/my_pics/a_50x60.png", ImageTask.getThumbnailPath("http://h/my_pics/a_100x100.png", 50, 60));
	}
}
