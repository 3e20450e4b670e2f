/*
 * DefaultGameMethod.logout calls onLogoutSuccess after it has cleared the account.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKLogoutListener {
	void onLogoutSuccess();

	void onLogoutFailed(int code, String msg);
}
