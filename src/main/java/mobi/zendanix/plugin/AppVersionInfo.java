/*
 * Immutable pair made by PackageInspector. DownloadTask compares getVersionCode with the version
 * it wants, and toString gives text such as "pkg v3" for logs.
 */
package mobi.zendanix.plugin;

/** Package name and version of an installed app or an APK file. */
public class AppVersionInfo {
    private final String packageName;
    private final int versionCode;

    public AppVersionInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return packageName + " v" + versionCode;
    }
}
