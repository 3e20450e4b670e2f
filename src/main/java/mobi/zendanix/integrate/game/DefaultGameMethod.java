/*
 * Abstract base that keeps the SDK's shared state: the listeners the game registers and the
 * logged-in account. It sends every portal request through HttpClient with a common set of
 * parameters. The constructor fills DEVICE_ID and applicationInit loads the ids. The listeners
 * must be set before login, pay or logout complete, because their callbacks are called without a
 * null check. Portal answers arrive on the main looper and update loginAccount or strongUpdate, or
 * call a listener.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.integrate.order.OrderInfo;
import mobi.zendanix.integrate.util.HttpClient;

/**
 * The SDK layer under the game: talks to the SDK portal (update check, login check, role info,
 * orders) and hands results to the game's listeners. A channel subclass adds its own SDK's login,
 * pay and exit.
 */
public abstract class DefaultGameMethod {
	private static final String TAG = "sdk_debug";
	/**
	 * Never assigned in this class; getInstance returns whatever a subclass has stored there,
	 * which is null before that.
	 */
	protected static DefaultGameMethod instance;
	/**
	 * Static, so setDebug affects logDebug on every instance.
	 */
	private static boolean debug;

	/**
	 * Starts as an empty object, so reads before applicationInit see no keys rather than null.
	 */
	protected JSONObject config = new JSONObject();
	protected Activity currentActivity;
	protected GameSDKInitListener initCallback;
	protected GameSDKLoginListener loginCallback;
	protected GameSDKLogoutListener logoutCallback;
	protected GameSDKPaymentListener payCallback;
	protected GameSDKExitListener exitCallback;
	private String gameName = "";
	/**
	 * Empty until a login check succeeds, and cleared again by logout and onExitConfirmed. Every
	 * portal request sends its current value.
	 */
	private String loginAccount = "";
	/**
	 * Written by the update-check callback on the main looper; false until that answer arrives,
	 * and false when the request fails.
	 */
	private boolean strongUpdate;

	protected DefaultGameMethod(Context context) {
		// Prefixing "" turns a null ANDROID_ID into the text null, so DEVICE_ID is never null.
		Constants.DEVICE_ID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The instance the Application made with GameMethod.getInstance(context). */
	public static DefaultGameMethod getInstance() {
		return instance;
	}

	public static void setScreentOrient(int orient) {
		Constants.SCREENT_ORIENT = orient;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/** Reads the config asset into {@link #config} and the portal ids into Constants. */
	public void applicationInit(Context context) {
		try {
			InputStream in = context.getAssets().open(Constants.CONFIG_ASSET);
			config = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			// getInt throws on a missing or non-numeric key. The catch then leaves the ids at
			// their earlier values, while config already holds the parsed object.
			Constants.ZENDANIX_GAME_ID = config.getInt("GAME_ID");
			Constants.ZENDANIX_PACKET_ID = config.getInt("PACKET_ID");
		} catch (Exception e) {
			logInfo("读取配置失败: " + e);
		}
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameSDKInitListener(GameSDKInitListener listener) {
		initCallback = listener;
	}

	public void setGameSDKLoginListener(GameSDKLoginListener listener) {
		loginCallback = listener;
	}

	public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
		logoutCallback = listener;
	}

	public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
		payCallback = listener;
	}

	public void setGameSDKExitListener(GameSDKExitListener listener) {
		exitCallback = listener;
	}

	/**
	 * Lifecycle entry, and the only path in this class into the subclass's initGame.
	 */
	public void onCreate(Activity activity) {
		initGame(activity);
	}

	protected abstract void initGame(Activity activity);

	public abstract void login(Activity activity);

	public abstract void exit(Activity activity);

	public abstract String getChannelLabel();

	public abstract String getVersion();

	/** Hands the portal's order to the channel's pay. */
	protected abstract void startPay(Activity activity, PayInfo payInfo, OrderInfo orderInfo);

	/**
	 * Common fields for every portal call. It builds a fresh map each time, so callers add their
	 * own keys without touching other requests. loginAccount is read at call time, so a request
	 * made before login sends an empty account.
	 */
	private Map<String, String> portalParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("game_id", "" + Constants.ZENDANIX_GAME_ID);
		params.put("packet_id", "" + Constants.ZENDANIX_PACKET_ID);
		params.put("device_id", Constants.DEVICE_ID);
		params.put("channel", getChannelLabel());
		params.put("sdk_version", getVersion());
		params.put("login_account", loginAccount);
		return params;
	}

	/** 检查更新: keeps the portal's forced-update flag for {@link #isStrongUpdate()}. */
	protected void initBase(Activity activity, String appId) {
		Map<String, String> params = portalParams();
		params.put("app_id", appId);
		params.put("game_name", gameName);
		HttpClient.post(Constants.UPDATE_URL, params, new HttpClient.Callback() {
			@Override
			public void onResult(JSONObject result) {
				// A failed request (null) leaves strongUpdate false, so only an explicit true from
				// the portal forces an update.
				strongUpdate = result != null && result.optBoolean("strong_update");
				logDebug("检查更新 strongUpdate=" + strongUpdate);
			}
		});
	}

	public boolean isStrongUpdate() {
		return strongUpdate;
	}

	/** 登录校验: the portal checks the channel's uid and token and answers the game's account. */
	protected void reportLogin(Activity activity, String appId, String uid, String token, String ext) {
		Map<String, String> params = portalParams();
		params.put("app_id", appId);
		params.put("uid", uid);
		params.put("token", token);
		params.put("ext", ext);
		HttpClient.post(Constants.LOGIN_URL, params, new HttpClient.Callback() {
			@Override
			public void onResult(JSONObject result) {
				// isOk needs a non-null answer with code 0. Anything else reports failure with
				// code -1 and a message: a network-error text for a null answer, or else the
				// portal's msg.
				if (HttpClient.isOk(result)) {
					// Stored before the listener runs, so a game that calls saveRoleInfo or pay
					// from onLoginSuccess already sends the new account.
					loginAccount = result.optString("login_account");
					logDebug("登录校验成功 " + loginAccount);
					loginCallback.onLoginSuccess(new UserInfo(loginAccount, result.optString("session_id")));
				} else {
					logInfo("登录校验失败");
					loginCallback.onLoginFailed(-1, result == null ? "网络错误" : result.optString("msg"));
				}
			}
		});
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	/** 上传角色信息 */
	public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
		Map<String, String> params = portalParams();
		// Each RoleInfo field is sent under its portal key; extInfo goes as ext.
		params.put("role_id", roleInfo.getRoleId());
		params.put("role_name", roleInfo.getRoleName());
		params.put("level", roleInfo.getLevel());
		params.put("area_id", roleInfo.getAreaId());
		params.put("area", roleInfo.getArea());
		params.put("sociaty", roleInfo.getSociaty());
		params.put("vip", roleInfo.getVip());
		params.put("ext", roleInfo.getExtInfo());
		// The answer is only logged, so a failed save reaches no listener.
		HttpClient.post(Constants.ROLE_URL, params, new HttpClient.Callback() {
			@Override
			public void onResult(JSONObject result) {
				logDebug("上传角色信息 " + (HttpClient.isOk(result) ? "成功" : "失败"));
			}
		});
	}

	/** 下单: asks the portal for an order and hands it to {@link #startPay}. */
	public void pay(final Activity activity, final PayInfo payInfo) {
		// The order carries both the common parameters and the game's pay details.
		Map<String, String> params = portalParams();
		params.put("app_id", payInfo.getAppId());
		params.put("user_id", payInfo.getUserId());
		params.put("cp_order_id", payInfo.getCpOrderId());
		// Numbers and the flag go as decimal text, e.g. a fee of 6 as "6" and isChange as "true"
		// or "false".
		params.put("total_fee", "" + payInfo.getTotalFee());
		params.put("ratio", "" + payInfo.getRatio());
		params.put("coin_name", payInfo.getCoinName());
		params.put("game_server_id", "" + payInfo.getGameServerId());
		params.put("is_change", "" + payInfo.isChange());
		HttpClient.post(Constants.ORDER_URL, params, new HttpClient.Callback() {
			@Override
			public void onResult(JSONObject result) {
				// Only a successful order reaches startPay, with the portal's order_id. A failed
				// one never reaches the channel and reports -1 to the pay listener.
				if (HttpClient.isOk(result)) {
					startPay(activity, payInfo, new OrderInfo(result.optString("order_id")));
				} else {
					logInfo("下单失败");
					payCallback.onPayFailed(-1, "下单失败");
				}
			}
		});
	}

	public void logout(Activity activity) {
		// Clears the account before notifying, so requests made from onLogoutSuccess go out
		// without it.
		loginAccount = "";
		logoutCallback.onLogoutSuccess();
	}

	public void showFloatButton(Activity activity, boolean isShow) {
		logDebug("showFloatButton " + isShow);
	}

	/** Runs when the player confirms exit: the session ends with the game. */
	protected void onExitConfirmed() {
		loginAccount = "";
	}

	/**
	 * The lifecycle hooks do nothing here; a subclass overrides the ones its SDK needs.
	 */
	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void logDebug(String text) {
		// Verbose output appears only after setDebug(true); logInfo always logs.
		if (debug) {
			Log.v(TAG, "" + text);
		}
	}

	public void logInfo(String text) {
		Log.i(TAG, "" + text);
	}
}
