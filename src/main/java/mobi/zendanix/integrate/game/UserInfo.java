/*
 * Immutable pair that reportLogin builds from the portal's login_account and session_id and passes
 * to onLoginSuccess.
 */
package mobi.zendanix.integrate.game;

/** The portal's answer to a login check. */
public class UserInfo {
	private final String loginAccount;
	private final String sessionId;

	public UserInfo(String loginAccount, String sessionId) {
		this.loginAccount = loginAccount;
		this.sessionId = sessionId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public String getSessionId() {
		return sessionId;
	}
}
