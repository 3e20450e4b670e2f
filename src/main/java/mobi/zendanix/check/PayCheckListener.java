/*
 * Called once for each PayChecker.check, on the main looper, with the pay mode that results.
 */
package mobi.zendanix.check;

import mobi.zendanix.check.model.CheckResult;

public interface PayCheckListener {
    void onResult(CheckResult checkResult);
}
