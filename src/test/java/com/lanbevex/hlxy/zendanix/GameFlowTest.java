/*
 * Robolectric tests that drive MainActivity through the Unity entry points. They check the effects
 * in several places: the calls BDGameSDK records, the portal state in UnityHost, the messages
 * UnityPlayer received, and log lines per tag. setUp resets UnityHost, sets portal mode 1 so that
 * the pay check chooses Baidu pay, and launches a fresh game activity. Portal answers arrive
 * asynchronously, so steps that depend on them wait with waitFor.
 */
package com.lanbevex.hlxy.zendanix;

import static com.lanbevex.hlxy.zendanix.UnityHost.launch;
import static com.lanbevex.hlxy.zendanix.UnityHost.logged;
import static com.lanbevex.hlxy.zendanix.UnityHost.portal;
import static com.lanbevex.hlxy.zendanix.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import mobi.zendanix.integrate.game.method.BaiduGameMethod;
import mobi.zendanix.integrate.game.method.WelcomeActivity;

/** Login, role, pay, logout and exit through Baidu pay (portal mode 1), as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	/**
	 * Space-separated player fields for UpdatePlayerInfo. The role test expects name Hero, area
	 * S3, area id 3, guild Guild and vip 2 from them, and the pay test expects game server 3.
	 */
	private static final String PLAYER = "1 Hero 12 3 S3 x 2 Guild ext";
	/**
	 * The same list object that UnityPlayer fills, so assertions see messages as they arrive.
	 */
	private final List<String> unity = UnityPlayer.received;
	private ActivityController<? extends Activity> controller;
	private MainActivity game;

	@Before
	public void setUp() throws Exception {
		UnityHost.reset();
		portal.mode = 1;
		controller = launch();
		game = (MainActivity) controller.get();
	}

	/**
	 * Waits until exactly one checkResult line is logged under zendanix_sdk, which this test
	 * treats as the end of the login path. The portal's account is then bd_ plus the Baidu uid.
	 */
	private String login() throws Exception {
		game.Login();
		assertTrue(waitFor(() -> logged("zendanix_sdk", "checkResult") == 1));
		return "bd_" + BDGameSDK.getLoginUid();
	}

	@Test
	public void launchInitsBaiduAndOpensGame() {
		// Launching alone must init Baidu, log init success once under Unity, and set the channel
		// label baidu.
		assertTrue(BDGameSDK.calls.contains("init appId=10086 ok"));
		assertEquals(1, logged("Unity", "初始化成功"));
		assertEquals("baidu", MainActivity.channelLabe);
	}

	@Test
	public void refusedInitStaysOnWelcome() {
		// With appKey replaced, init is refused, so the welcome screen starts no activity and
		// stays open. finally restores the key because it is static and shared by later tests.
		String key = BaiduGameMethod.appKey;
		BaiduGameMethod.appKey = "";
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertFalse(welcome.isFinishing());
		} finally {
			BaiduGameMethod.appKey = key;
		}
	}

	@Test
	public void loginSendsPortalAccountToUnity() throws Exception {
		String account = login();
		// The single message must be OnLogin to U3DInterface with the portal account and channel
		// baidu. Passing it as the message shows the actual text when the match fails.
		assertTrue(unity.get(0), unity.get(0).matches("U3DInterface\\.OnLogin\\(r=shoumengios&loginAccount=" + account
				+ "&session_id=\\w+&channelLabel=baidu\\)"));
		assertTrue(BDGameSDK.calls.contains("showFloatView"));
	}

	@Test
	public void loginCancelFailureAndForcedUpdateAreReported() throws Exception {
		// Baidu login result -20 is reported as a cancel and -21 as a failure, each logged once
		// under Unity.
		BDGameSDK.loginResult = -20;
		game.Login();
		assertEquals(1, logged("Unity", "登录取消"));
		BDGameSDK.loginResult = -21;
		game.Login();
		assertEquals(1, logged("Unity", "登录失败"));

		BDGameSDK.loginResult = 0;
		// With a forced update, Login on a freshly launched activity is logged as a second cancel
		// without reaching Baidu login, and nothing reaches Unity.
		portal.strongUpdate = true;
		game = (MainActivity) launch().get();
		BDGameSDK.calls.clear();
		game.Login();
		assertEquals(2, logged("Unity", "登录取消"));
		assertFalse(BDGameSDK.calls.contains("login -> 0"));
		assertTrue(unity.isEmpty());
	}

	@Test
	public void playerInfoAndLevelAreSavedToPortal() throws Exception {
		String account = login();
		game.UpdatePlayerInfo(PLAYER);
		assertTrue(waitFor(() -> portal.roles.containsKey(account)));
		// UpdateLevel saves the role again, so the stored level for the same account changes to
		// "13".
		game.UpdateLevel(13);
		assertTrue(waitFor(() -> "13".equals(portal.roles.get(account).optString("level"))));
		JSONObject role = portal.roles.get(account);
		assertEquals("Hero S3 3 Guild 2", role.getString("role_name") + " " + role.getString("area") + " "
				+ role.getString("area_id") + " " + role.getString("sociaty") + " " + role.getString("vip"));
	}

	@Test
	public void payGoesThroughPortalOrderToBaidu() throws Exception {
		login();
		game.UpdatePlayerInfo(PLAYER);
		// The first pay uses Baidu's default pay result, which is logged as a failure. The
		// portal's order id must reach Baidu as the cooperator serial, the server id must be 3
		// from PLAYER, and a fee of 6 becomes 600 cents.
		game.Pay("gold 6");
		assertTrue(waitFor(() -> BDGameSDK.lastOrder != null));
		JSONObject order = portal.orders.get(portal.orders.size() - 1);
		assertEquals(order.getString("order_id"), BDGameSDK.lastOrder.getCooperatorOrderSerial());
		assertEquals("3", order.getString("game_server_id"));
		assertEquals(600, BDGameSDK.lastOrder.getTotalPriceCent());
		assertEquals(1, logged("Unity", "支付失败"));

		// Setting payResult to 0 makes the second pay succeed.
		BDGameSDK.payResult = 0;
		game.Pay("gold 6");
		assertTrue(waitFor(() -> logged("Unity", "支付成功") == 1));
	}

	@Test
	public void logoutAccountSwitchAndExpiredSessionReachUnity() throws Exception {
		login();
		game.LoginOut();
		assertTrue(BDGameSDK.calls.contains("logout"));
		// Together with the OnLogin from login(), exactly three of these steps must send
		// OnLogout(null) to Unity, four messages in all.
		BDGameSDK.accountSwitchListener.onResponse(-20, "cancel", null);
		BDGameSDK.accountSwitchListener.onResponse(0, "switched", null);
		BDGameSDK.sessionInvalidListener.onResponse(1, "other", null);
		BDGameSDK.sessionInvalidListener.onResponse(0, "expired", null);
		assertEquals(4, unity.size());
		assertEquals(3, unity.stream().filter("U3DInterface.OnLogout(null)"::equals).count());
	}

	@Test
	public void exitAndBackFinishOnceBaiduConfirms() throws Exception {
		// Exit and the back key must both finish their activity, each on its own launched
		// instance.
		game.Exit();
		assertTrue(game.isFinishing());
		MainActivity another = (MainActivity) launch().get();
		another.onBackPressed();
		assertTrue(another.isFinishing());
	}

	@Test
	public void lifecycleReachesBaidu() {
		BDGameSDK.calls.clear();
		// The exact list shows the order of the forwarded calls: one later step closes the float
		// view, and no other lifecycle call reaches Baidu.
		controller.pause().resume().pause().stop().destroy();
		assertEquals("[onPause, onResume, onPause, closeFloatView]", BDGameSDK.calls.toString());
	}
}
