/*
 * Adds a plugin path on top of BaiduGameMethod. A wrapped login listener forwards every result
 * and, after a success, asks PluginInstaller for the plugin. pay first asks PayChecker which route
 * to use: mode 1 uses the Baidu SDK payment, and any other mode checks whether the plugin package
 * is installed and current. If it is current, PaySubmitter sends the order with the server sign;
 * if not, it tries an install and falls back to the SDK payment when no install starts.
 * PaySubmitter's result comes back through onActivityResult to payCallback.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mobi.zendanix.check.PayCheckListener;
import mobi.zendanix.check.PayChecker;
import mobi.zendanix.pay.PaySubmitter;
import mobi.zendanix.check.model.CheckResult;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.plugin.AppVersionInfo;
import mobi.zendanix.plugin.PackageInspector;
import mobi.zendanix.plugin.PluginInstaller;
import mobi.zendanix.integrate.util.SdkLogger;

/**
 * 百度插件渠道
 *
 */
public class BaiduPluginGameMethod extends BaiduGameMethod{
	
	/**
	 * This version string is sent with both the plugin request and the pay check.
	 */
	private String version = "1.0.0";
 
	protected BaiduPluginGameMethod(Context context) {
		super(context);
	}
	
	private GameSDKLoginListener loginListener;
	/**
	 * This delegates to loginListener, which setGameSDKLoginListener must set before any callback
	 * fires; otherwise the delegation throws NullPointerException.
	 */
	private GameSDKLoginListener wrappedLoginListener = new GameSDKLoginListener() {

		@Override
		public void onLoginFailed(int code, String msg) {
			loginListener.onLoginFailed(code, msg);
		}

		@Override
		public void onLoginSuccess(UserInfo userInfo) {
			loginListener.onLoginSuccess(userInfo);
			// The game hears of the success first; then the plugin is requested with the activity
			// stored by login.
			PluginInstaller.requestPlugin(currentActivity
					, Constants.ZENDANIX_GAME_ID
					, Constants.ZENDANIX_PACKET_ID
					, getLoginAccount()
					, getChannelLabel()
					, version);
		}

		@Override
		public void onLoginCancel() {
			loginListener.onLoginCancel();
		}
	};
	
	@Override
	public void pay(final Activity activity, final PayInfo payInfo) {
		SdkLogger.log("payInfo " + payInfo.toString());
		PayChecker.check(activity
				, Constants.ZENDANIX_GAME_ID
				, Constants.ZENDANIX_PACKET_ID
				, getLoginAccount()
				, getChannelLabel()
				, version
				, new PayCheckListener() {

			@Override
			public void onResult(CheckResult result) {
				// Mode 1 takes the Baidu SDK route; every other mode takes the plugin route.
				if (result.getMode() == 1) {
					payWithBaseSdk(activity, payInfo);
				}
				else {
					handlePayCheck(activity, payInfo, result);
				}
			}
		});
	}
	
	/**
	 * This calls BaiduGameMethod.pay directly, skipping this class's pay, so the fallback does not
	 * loop back into PayChecker.
	 */
	private void payWithBaseSdk(Activity activity, PayInfo payInfo) {
		super.pay(activity, payInfo);
	}
	
	private void handlePayCheck(Activity activity, PayInfo payInfo, CheckResult result) {
		AppVersionInfo appInfo = PackageInspector.getInstalledInfo(activity, BaiduConstants.PACKAGE_NAME);
		SdkLogger.log("appInfo " + appInfo);
		// 排查插件版本是否为最新
		if (appInfo != null && appInfo.getVersionCode() >= result.getVersion()) {
			PaySubmitter.submit(activity
					, Constants.DEVICE_ID
					, Constants.ZENDANIX_GAME_ID + ""
					, Constants.ZENDANIX_PACKET_ID + ""
					, getLoginAccount()
					, payInfo.getCoinName()
					, payInfo.getTotalFee()
					, payInfo.getCpOrderId()
					, payInfo.getRatio()
					, payInfo.getGameServerId()
					, result.getSign());
		}
		else {
			// 处理最新插件下载
			boolean isDo = PluginInstaller.installIfCurrent(activity, result);
			// 插件下载失败 调用基本接口
			if (!isDo) {
				payWithBaseSdk(activity, payInfo);
			}
		}
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// Every activity result is also passed on so PaySubmitter can report the plugin payment
		// outcome to payCallback.
		PaySubmitter.handleResult(payCallback, requestCode, resultCode, data);
	}
	
	@Override
	public void setGameSDKLoginListener(GameSDKLoginListener gameSDKLoginListener) {
		// The game's listener is kept here, and the base class receives the wrapper, so each login
		// result passes through wrappedLoginListener.
		this.loginListener = gameSDKLoginListener;
		super.setGameSDKLoginListener(wrappedLoginListener);
	}
}
