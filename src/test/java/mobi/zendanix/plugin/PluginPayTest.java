/*
 * Checks the app's plugin pay flow, the plugin download and the download dialog against the
 * in-process portal. Each test resets shared static state and is launched to MainActivity through
 * UnityHost, then drives login, player info and pay, and watches zendanix_sdk and Unity log
 * counts, started intents and the last BDGameSDK order. Portal fields are changed during a test to
 * steer the pay mode and the APK serving, and an installed plugin is simulated by registering a
 * PackageInfo with the shadow package manager.
 */
package mobi.zendanix.plugin;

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
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.baidu.gamesdk.BDGameSDK;
import com.lanbevex.hlxy.zendanix.MainActivity;
import com.lanbevex.hlxy.zendanix.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.check.PayChecker;
import mobi.zendanix.check.model.CheckResult;
import mobi.zendanix.dialog.DownloadDialog;
import mobi.zendanix.download.ApkUtils;
import mobi.zendanix.download.DownloadInfo;
import mobi.zendanix.download.DownloadManager;
import mobi.zendanix.download.DownloadTask;
import stubs.PortalServer;

/** Plugin pay (portal mode 2), the plugin download and the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Local path where ApkUtils stores the plugin downloaded from the portal's APK URL; intents
	 * and files are compared against it.
	 */
	private final String apk = ApkUtils.getApkPath(PortalServer.APK_URL);
	private MainActivity game;

	@Before
	public void setUp() throws Exception {
		UnityHost.reset();
		// The cast fails with ClassCastException if launch returns the first screen instead of the
		// game.
		game = (MainActivity) launch().get();
	}

	private void awaitDownloads(int count) throws Exception {
		// Waits up to five seconds for exactly count download log lines; an overshoot keeps the
		// condition false and fails the assertion.
		assertTrue(waitFor(() -> logged("zendanix_sdk", "下载结束") == count));
	}

	@Test
	public void loginDownloadsMissingPlugin() throws Exception {
		// No plugin is installed, so login starts the download; the archive must carry version
		// code 3, the portal's pluginVersion.
		game.Login();
		awaitDownloads(1);
		assertEquals(3, PackageInspector.getArchiveInfo(app, apk).getVersionCode());
	}

	@Test
	public void payDownloadsMissingPluginAndPaysThroughBaiduElseInstallsIt() throws Exception {
		portal.mode = 1;
		game.Login();
		// Waiting for the first checkResult line makes the login check run under mode 1 before
		// mode is set back to 2 for paying.
		assertTrue(waitFor(() -> logged("zendanix_sdk", "checkResult") == 1));
		portal.mode = 2;
		game.UpdatePlayerInfo("1 Hero 12 3 S3 x 2 Guild ext");
		game.Pay("gold 6");
		// The first Pay goes through BDGameSDK while the plugin downloads.
		assertTrue(waitFor(() -> BDGameSDK.lastOrder != null));
		awaitDownloads(1);

		// Cleared so the final assertNull shows the second Pay made no BDGameSDK order.
		BDGameSDK.lastOrder = null;
		game.Pay("gold 6");
		// With the plugin file present but not installed, the second Pay starts an install intent
		// for it instead.
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, install.getData().getPath());
		assertNull(BDGameSDK.lastOrder);
	}

	@Test
	public void installedPluginPaysAndItsResultReachesGame() throws Exception {
		// Package name and version code 3 match what the portal reports, so the app treats the
		// plugin as installed and current and starts no download.
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.baidu.game.sdk.plugin";
		plugin.versionCode = 3;
		shadowOf(app.getPackageManager()).installPackage(plugin);
		game.Login();
		game.UpdatePlayerInfo("1 Hero 12 3 S3 x 2 Guild ext");
		game.Pay("gold 6");
		assertTrue(waitFor(() -> logged("zendanix_sdk", "插件支付 ") == 1 && logged("zendanix_sdk", "checkResult") == 2));
		ShadowActivity shadow = shadowOf(game);
		Intent pay = null;
		// Drains every activity started for result and keeps the last one aimed at the plugin
		// package.
		for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
			pay = "com.baidu.game.sdk.plugin".equals(started.intent.getPackage()) ? started.intent : pay;
		}
		assertTrue(pay.getStringExtra("cp_order_id").startsWith("gold"));
		// Fee 6 comes from "gold 6" and server id 3 from the player info string.
		assertEquals(6, pay.getIntExtra("total_fee", 0));
		assertEquals(3, pay.getIntExtra("game_server_id", 0));
		assertFalse(pay.getStringExtra("sign").isEmpty());
		assertNull(BDGameSDK.lastOrder);
		assertEquals(0, logged("zendanix_sdk", "开始下载"));

		// Each result code should log exactly one Unity line of its own kind; the extra
		// onActivityResult with request code 1 must add none, since every count is expected to be
		// 1.
		shadow.receiveResult(pay, Activity.RESULT_FIRST_USER, null);
		shadow.receiveResult(pay, Activity.RESULT_CANCELED, null);
		shadow.receiveResult(pay, Activity.RESULT_OK, null);
		shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("1 1 1", logged("Unity", "支付失败") + " " + logged("Unity", "支付取消") + " " + logged("Unity", "支付成功"));
	}

	@Test
	public void downloadDialogInstallsPluginOrToastsError() throws Exception {
		DownloadDialog dialog = new DownloadDialog(game);
		dialog.show();
		// The dialog downloads, toasts, closes itself and starts an install intent for the APK
		// path.
		assertTrue(waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(dialog.isShowing());
		assertEquals(apk, shadowOf(app).getNextStartedActivity().getData().getPath());

		// The portal then answers the APK request with 404, so the dialog toasts an error instead.
		portal.serveApk = false;
		new DownloadDialog(game).show();
		assertTrue(waitFor(() -> "下载错误".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void failedCheckMeansBaiduPayAndWrongDownloadsAreDropped() throws Exception {
		String port = System.getProperty("https.proxyPort");
		// Port 1 makes the portal unreachable; the checker must then report mode 1, paying through
		// BDGameSDK.
		System.setProperty("https.proxyPort", "1");
		List<CheckResult> results = new ArrayList<>();
		PayChecker.check(app, 101, 1, "bd_1", "baidu", "1.0.0", results::add);
		assertTrue(waitFor(() -> !results.isEmpty()));
		System.setProperty("https.proxyPort", port);
		assertEquals(1, results.get(0).getMode());

		List<DownloadInfo> updates = new ArrayList<>();
		// Asks for version 4 while the archive is version 3; run is called directly on the test
		// thread, and the last status must be 3 with no file left behind.
		new DownloadTask(app, PortalServer.APK_URL, 4, updates::add).run();
		assertEquals(3, updates.get(updates.size() - 1).getStatus());
		assertFalse(new File(apk).exists());

		DownloadManager.getInstance().download(app, PortalServer.APK_URL, 3);
		// The second request for a URL already downloading is refused with one log line, and only
		// one download completes.
		DownloadManager.getInstance().download(app, PortalServer.APK_URL, 3);
		assertEquals(1, logged("zendanix_sdk", "已在下载"));
		awaitDownloads(1);
	}
}
