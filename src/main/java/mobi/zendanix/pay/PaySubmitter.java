/*
 * submit packs the order into an intent aimed at the plugin package and starts it for a result
 * under REQUEST_CODE. The host activity's onActivityResult must pass its arguments to
 * handleResult, which ignores all other request codes.
 */
package mobi.zendanix.pay;

import android.app.Activity;
import android.content.Intent;

import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.method.BaiduConstants;
import mobi.zendanix.integrate.util.SdkLogger;

/** 插件支付: starts the pay plugin app for a result and maps that result onto the game's listener. */
public class PaySubmitter {
    public static final String ACTION_PAY = BaiduConstants.PACKAGE_NAME + ".PAY";
    /**
     * Tags the result so that handleResult can tell the plugin's answer apart from other activity
     * results.
     */
    public static final int REQUEST_CODE = 0x5A01;

    public static void submit(Activity activity, String deviceId, String gameId, String packetId,
                              String loginAccount, String coinName, int totalFee, String cpOrderId,
                              int ratio, int gameServerId, String sign) {
        Intent intent = new Intent(ACTION_PAY);
        // setPackage limits resolution to that one package, so only that app receives the pay data
        // and sign.
        intent.setPackage(BaiduConstants.PACKAGE_NAME);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("game_id", gameId);
        intent.putExtra("packet_id", packetId);
        intent.putExtra("login_account", loginAccount);
        intent.putExtra("coin_name", coinName);
        // total_fee, ratio and game_server_id go as int extras; the ids are strings.
        intent.putExtra("total_fee", totalFee);
        intent.putExtra("cp_order_id", cpOrderId);
        intent.putExtra("ratio", ratio);
        intent.putExtra("game_server_id", gameServerId);
        intent.putExtra("sign", sign);
        SdkLogger.log("插件支付 " + cpOrderId);
        // startActivityForResult throws ActivityNotFoundException when no installed app handles
        // the action.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void handleResult(GameSDKPaymentListener listener, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        SdkLogger.log("插件支付结果 " + resultCode);
        // RESULT_OK (-1) means success and RESULT_CANCELED (0) means cancel. Any other code, e.g.
        // a plugin's own 2, is passed on as the failure code.
        if (resultCode == Activity.RESULT_OK) {
            listener.onPaySuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPayCancel();
        } else {
            listener.onPayFailed(resultCode, "插件支付失败");
        }
    }
}
