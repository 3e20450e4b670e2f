/*
 * Receives the outcome of an exit request: onExit or onCancel, each with a code and a message.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKExitListener {
	void onExit(int code, String msg);

	void onCancel(int code, String msg);
}
