/*
 * Decides whether to install an already downloaded plugin APK or start a new download, based on a
 * version from a PayChecker result. requestPlugin runs the check and passes the result to
 * downloadIfOutdated. installIfCurrent installs a local archive whose version code meets the
 * required version and otherwise falls back to the same download check. All comparisons use
 * integer version codes against CheckResult.getVersion.
 */
package mobi.zendanix.plugin;

import android.content.Context;

import mobi.zendanix.check.PayCheckListener;
import mobi.zendanix.check.PayChecker;
import mobi.zendanix.check.model.CheckResult;
import mobi.zendanix.download.ApkUtils;
import mobi.zendanix.download.DownloadManager;
import mobi.zendanix.integrate.game.method.BaiduConstants;
import mobi.zendanix.integrate.util.SdkLogger;

public class PluginInstaller {

    /**
     * 请求插件
     */
    public static void requestPlugin(final Context context, int gameId, int packetId, String loginAccount, String
            channelLabel,
                                     String version) {
        // requestPlugin returns nothing; all work happens when the listener receives the check
        // result.
        PayChecker.check(context, gameId, packetId, loginAccount, channelLabel, version, new PayCheckListener() {

            @Override
            public void onResult(CheckResult checkResult) {
                downloadIfOutdated(context, checkResult);
            }

        });
    }

    /**
     * 如果已下载的插件处于最新状态，则安装插件，
     * 否则按需下载最新的插件
     *
     * @return true 则说明已开始安装插件
     */
    public static boolean installIfCurrent(Context context, CheckResult checkResult) {
        boolean current = false;
        // A null result or apk URL returns false and neither installs nor downloads.
        if (checkResult != null && checkResult.getApkUrl() != null) {
            String downloadApkPath = ApkUtils.getApkPath(checkResult.getApkUrl());
            AppVersionInfo appInfo = PackageInspector.getArchiveInfo(context, downloadApkPath);
            SdkLogger.log("apkInfo " + appInfo);
            // With a required version of 5, an archive at 5 or higher is installed and true is
            // returned; an archive at 4, or none, goes to the download check and false is
            // returned.
            if (appInfo != null && appInfo.getVersionCode() >= checkResult.getVersion()) {
                PackageInspector.installApk(context, downloadApkPath);
                current = true;
            } else {
                downloadIfOutdated(context, checkResult);
            }
        }
        return current;
    }


    /**
     * 如果插件没有安装，或者安装的是过期版本，且本地没有已下载的新版apk，则开始下载
     */
    private static void downloadIfOutdated(Context context, CheckResult result) {
        // A result with mode 1 never leads to a download.
        if (result.getMode() != 1) {
            AppVersionInfo appInfo = PackageInspector.getInstalledInfo(context, BaiduConstants.PACKAGE_NAME);
            SdkLogger.log("appInfo " + appInfo);
            DownloadManager downloadManager = DownloadManager.getInstance();
            // If the installed package is 7 and 6 is required, nothing happens; otherwise the
            // downloaded archive is checked next.
            if (appInfo == null || appInfo.getVersionCode() < result.getVersion()) {
                //检查本地是否已经下载
                String path = ApkUtils.getApkPath(result.getApkUrl());
                AppVersionInfo info = PackageInspector.getArchiveInfo(context, path);
                // A download starts only when neither the installed package nor the local archive
                // reaches the required version, and that version is passed to the download
                // manager.
                if (info == null || info.getVersionCode() < result.getVersion()) {
                    downloadManager.download(context, result.getApkUrl(), result.getVersion());
                }
            }
        }
    }
}
