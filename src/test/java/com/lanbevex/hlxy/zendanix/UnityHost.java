/*
 * Drives the app under Robolectric from a script of calls, playing the host's part around it. The
 * app's launcher activity is resolved and set up, the activity it starts is followed, and startup
 * waits until the app's GameMethod reports the same strong-update flag the shared portal serves.
 * Each script line then either fires a BDGameSDK listener, changes a portal field or BDGameSDK
 * login code, or calls a public MainActivity method by reflection. After each line the main looper
 * is run so background results arrive, new app log lines are printed, and started activities are
 * answered as the system would. The portal and the BDGameSDK and UnityPlayer fields are static, so
 * tests call reset before each case.
 */
package com.lanbevex.hlxy.zendanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.zendanix.dialog.DownloadDialog;
import mobi.zendanix.integrate.game.method.BaiduConstants;
import mobi.zendanix.integrate.game.method.GameMethod;
import stubs.PortalServer;

/**
 * The start, run as {@code mvn -q test -Dtest=UnityHost -Dcalls=FILE}: plays Unity's part against the
 * app as README describes, acting as the system installer and the plugin app; tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	public static final PortalServer portal = startPortal();

	private static PortalServer startPortal() {
		try {
			PortalServer server = new PortalServer();
			server.useAsProxy();
			return server;
		} catch (Exception e) {
			// Wrapped so the static initialiser can throw it; a portal that cannot start fails
			// loading this class.
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app's launcher and follows the activity it opens, until the portal's update check answers. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<? extends Activity> welcome = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Robolectric does not open started activities itself, so the intent the launcher fired is
		// taken from the shadow application's queue; with none queued the app stayed on its first
		// screen.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			return welcome;
		}
		ActivityController<? extends Activity> game = start(next);
		waitFor(() -> GameMethod.getInstance().isStrongUpdate() == portal.strongUpdate);
		return game;
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// info is used unchecked, so an intent that no activity resolves fails here with
		// NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		System.out.println("intent: " + intent + " -> " + info.activityInfo.name);
		// asSubclass throws ClassCastException if the manifest names a class that is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return waitFor(condition, 5000);
	}

	private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// Each pass idles the main looper, so results posted by network and download threads run,
		// then tests the condition, then sleeps 10 ms; 5000 ms allows at most about 500 passes.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper for a second, so network answers and downloads arrive. */
	private static void settle() throws InterruptedException {
		// A condition that never holds makes waitFor spend the whole second idling the looper.
		waitFor(() -> false, 1000);
	}

	/** Sets the stand-ins back to their defaults. */
	public static void reset() {
		// Login answers 0, pay answers -31 and the portal serves mode 2 with the APK; calls and
		// received are cleared because static lists would otherwise carry over between tests.
		BDGameSDK.loginResult = 0;
		BDGameSDK.payResult = -31;
		BDGameSDK.lastOrder = null;
		BDGameSDK.calls.clear();
		UnityPlayer.received.clear();
		portal.mode = 2;
		portal.strongUpdate = false;
		portal.serveApk = true;
	}

	private static final List<String> APP_TAGS = Arrays.asList("Unity", "BDGameSDK", "sdk_debug", "zendanix_sdk");
	/**
	 * Index of the first ShadowLog entry not yet printed; static, so it carries across relaunches
	 * within play.
	 */
	private static int printedLogs;

	/** Prints the app's log lines written since the last call. */
	private static void printLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; printedLogs < logs.size(); printedLogs++) {
			ShadowLog.LogItem log = logs.get(printedLogs);
			if (APP_TAGS.contains(log.tag)) {
				System.out.println("log " + log.tag + ": " + log.msg);
			}
		}
	}

	/** Counts the log lines of the tag that start with the text. */
	public static long logged(String tag, String text) {
		// Counts all matching lines since ShadowLog was last reset, so callers compare running
		// totals, e.g. 1 after the first download and 2 after the second.
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(text)).count();
	}

	/** Acts as the system for each activity the app started: installs APKs, answers plugin pay unpaid. */
	static void answerStartedActivities(Activity game) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("intent: " + intent);
			// Intents of any other kind are removed from the queue without an answer.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				PackageManager pm = app.getPackageManager();
				// The archive at the intent's file path is parsed and registered with the shadow
				// package manager, so later package queries find it installed.
				shadowOf(pm).installPackage(pm.getPackageArchiveInfo(intent.getData().getPath(), 0));
				System.out.println("host: installed " + intent.getData().getPath());
			} else if (BaiduConstants.PACKAGE_NAME.equals(intent.getPackage())) {
				shadowOf(game).receiveResult(intent, Activity.RESULT_FIRST_USER, null);
				System.out.println("host: plugin answered unpaid");
			}
		}
	}

	/** Launches the app; null when it stays on its welcome screen. */
	private static ActivityController<? extends Activity> launchGame() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		settle();
		printLog();
		// Any other activity, such as the first screen when it started nothing, ends the script.
		if (controller.get() instanceof MainActivity) {
			return controller;
		}
		System.out.println("stayed on " + controller.get().getClass().getName());
		return null;
	}

	@Test
	public void play() throws Exception {
		ActivityController<? extends Activity> controller = launchGame();
		// The path comes from the calls system property, defaulting to calls.txt in the working
		// directory.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
			line = line.trim();
			// A null controller means MainActivity was never reached, at start or after restart,
			// so the rest of the script and the summary are skipped.
			if (controller == null) {
				return;
			}
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			MainActivity game = (MainActivity) controller.get();
			System.out.println("> " + line);
			// Split at the first space only, so call[1] keeps the rest of the line, e.g. "Pay gold
			// 6" gives one argument "gold 6"; call.length is 1 with no argument.
			String[] call = line.split(" ", 2);
			switch (call[0]) {
				case "switchAccount":
					// Fires the listener the app registered with BDGameSDK; before registration
					// this throws NullPointerException.
					BDGameSDK.accountSwitchListener.onResponse(0, "switch account", null);
					break;
				case "expireSession":
					BDGameSDK.sessionInvalidListener.onResponse(0, "session invalid", null);
					break;
				case "portal":
					// "portal mode 1" sets the public field mode to 1; int fields are parsed, any
					// other gets Boolean.valueOf, so "portal serveApk false" stops APK serving.
					Field field = PortalServer.class.getField(call[1].split(" ")[0]);
					String value = call[1].split(" ")[1];
					field.set(portal, field.getType() == int.class ? (Object) Integer.parseInt(value) : Boolean.valueOf(value));
					break;
				case "baiduLogin":
					BDGameSDK.loginResult = Integer.parseInt(call[1]);
					break;
				case "restart":
					// continue skips the settle and answer steps because launchGame has already
					// settled and printed.
					controller = launchGame();
					continue;
				case "openDownloadDialog":
					new DownloadDialog(game).show();
					break;
				default:
					invoke(game, call);
			}
			// Settles again after answering, so the effects of installs and plugin answers are
			// logged before the next line.
			settle();
			printLog();
			answerStartedActivities(controller.get());
			settle();
			printLog();
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				// Cleared so the same toast is not printed again after the next line.
				ShadowToast.reset();
			}
		}
		if (controller.get().isFinishing()) {
			// A MainActivity that called finish is driven through pause, stop and destroy so its
			// teardown logs appear.
			controller.pause().stop().destroy();
			printLog();
			System.out.println("MainActivity finished");
		}
		System.out.println("Unity received: " + UnityPlayer.received);
		System.out.println("portal roles: " + portal.roles.values());
	}

	private static void invoke(MainActivity game, String[] call) throws Exception {
		for (Method method : MainActivity.class.getMethods()) {
			// Takes the first public method with the name and a parameter count matching the line,
			// 0 or 1; among same-count overloads the reflection order decides.
			if (method.getName().equals(call[0]) && method.getParameterCount() == call.length - 1) {
				if (call.length == 1) {
					method.invoke(game);
				} else {
					// An int parameter gets the argument parsed, any other gets the raw string.
					method.invoke(game, method.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(call[1]) : call[1]);
				}
				return;
			}
		}
		System.out.println("no such call: " + String.join(" ", call));
	}
}
