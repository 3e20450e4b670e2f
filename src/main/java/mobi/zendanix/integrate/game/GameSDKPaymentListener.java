/*
 * PaySubmitter.handleResult maps the plugin's result codes onto these three callbacks.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKPaymentListener {
	void onPaySuccess();

	void onPayFailed(int code, String msg);

	void onPayCancel();
}
