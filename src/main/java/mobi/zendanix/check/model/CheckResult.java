/*
 * Immutable answer to the pay check; its toString leaves out the sign, so logged results such as
 * PayChecker's show only the mode, version and URL.
 */
package mobi.zendanix.check.model;

/**
 * 支付检查结果: mode 1 pays through the channel SDK, other modes through the pay plugin at the
 * given version, downloaded from the APK URL.
 */
public class CheckResult {
    private final int mode;
    private final int version;
    private final String apkUrl;
    private final String sign;

    /**
     * Keeps the values exactly as given; PayChecker passes a null URL and a null sign when the
     * check fails.
     */
    public CheckResult(int mode, int version, String apkUrl, String sign) {
        this.mode = mode;
        this.version = version;
        this.apkUrl = apkUrl;
        this.sign = sign;
    }

    public int getMode() {
        return mode;
    }

    public int getVersion() {
        return version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "CheckResult{mode=" + mode + ", version=" + version + ", apkUrl=" + apkUrl + "}";
    }
}
