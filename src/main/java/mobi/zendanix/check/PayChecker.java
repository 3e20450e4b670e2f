/*
 * Posts the game, packet, account, channel and version to the portal's check URL, and turns the
 * answer into a CheckResult for the listener. The request and its answer go through HttpClient, so
 * check returns at once and the listener runs later.
 */
package mobi.zendanix.check;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.check.model.CheckResult;
import mobi.zendanix.integrate.game.method.BaiduConstants;
import mobi.zendanix.integrate.util.HttpClient;
import mobi.zendanix.integrate.util.SdkLogger;

public class PayChecker {

    /**
     * 检查支付方式: asks the portal which pay mode and plugin version to use. When the check cannot
     * be made, the result is mode 1, so pay goes on through the channel SDK.
     */
    public static void check(Context context, int gameId, int packetId, String loginAccount, String channelLabel,
                             String version, final PayCheckListener listener) {
        // The ints go as decimal text, e.g. game id 12 as "12".
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", "" + gameId);
        params.put("packet_id", "" + packetId);
        params.put("login_account", loginAccount);
        params.put("channel", channelLabel);
        params.put("version", version);
        HttpClient.post(BaiduConstants.CHECK_PACKAGE_URL, params, new HttpClient.Callback() {
            @Override
            public void onResult(JSONObject result) {
                // A null answer (failed request) or a code other than 0 gives mode 1, version 0
                // and no URL. A good answer that lacks a key falls back to mode 1, version 0 or a
                // null URL.
                CheckResult checkResult = !HttpClient.isOk(result)
                        ? new CheckResult(1, 0, null, null)
                        : new CheckResult(result.optInt("mode", 1), result.optInt("version"),
                        result.optString("apk_url", null), result.optString("sign"));
                SdkLogger.log("checkResult " + checkResult);
                // Runs on the main looper, because HttpClient posts its callbacks there.
                listener.onResult(checkResult);
            }
        });
    }
}
