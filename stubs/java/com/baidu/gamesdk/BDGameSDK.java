package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Baidu game SDK (sign-in, billing and ads are not rebuilt). Init accepts a
 * positive app id with a key; login answers a new uid and token; pay answers unpaid (-31) unless a
 * test sets {@link #payResult}; the exit dialog confirms at once. It keeps the account-switch and
 * session listeners so a host or test can fire them, and records each call in {@link #calls}.
 */
public class BDGameSDK {
	private static final String TAG = "BDGameSDK";
	public static final List<String> calls = new ArrayList<String>();
	public static int loginResult = 0;
	public static int payResult = -31;
	public static PayOrderInfo lastOrder;
	public static IResponse<Void> accountSwitchListener;
	public static IResponse<Void> sessionInvalidListener;
	private static String uid;
	private static String token;
	private static int logins;

	private static void record(String call) {
		calls.add(call);
		Log.i(TAG, call);
	}

	public static void initApplication(Application application) {
		record("initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		boolean ok = setting.appId > 0 && !TextUtils.isEmpty(setting.appKey);
		record("init appId=" + setting.appId + (ok ? " ok" : " refused"));
		response.onResponse(ok ? 0 : -10, ok ? "init success" : "invalid appId or appKey", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		record("getAnnouncementInfo");
	}

	/**
	 * Answers synchronously, before login returns and with no login screen, unlike the SDK, which
	 * answers after its own UI.
	 */
	public static void login(IResponse<Void> response) {
		record("login -> " + loginResult);
		if (loginResult == 0) {
			uid = String.valueOf(100000 + (++logins));
			token = UUID.randomUUID().toString();
		}
		response.onResponse(loginResult, loginResult == 0 ? "login success" : "login not done", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return token;
	}

	public static void logout() {
		record("logout");
		uid = null;
		token = null;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		accountSwitchListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void showFloatView(Activity activity) {
		record("showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		record("closeFloatView");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}

	/**
	 * Also synchronous with no pay screen: payResult comes back at once, where the SDK waits for
	 * the player.
	 */
	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		record("pay " + order + " -> " + payResult);
		response.onResponse(payResult, payResult == 0 ? "paid" : "unpaid", order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		record("gameExit dialog confirmed");
		listener.onGameExit();
	}
}
