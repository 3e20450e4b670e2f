/*
 * reportLogin calls onLoginSuccess with the portal's account, or onLoginFailed with code -1.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKLoginListener {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(int code, String msg);

	void onLoginCancel();
}
