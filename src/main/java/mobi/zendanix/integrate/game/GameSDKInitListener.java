/*
 * Receives the SDK init outcome, registered through setGameSDKInitListener.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKInitListener {
	void onInitSuccess();

	void onInitFailed(int code, String msg);
}
