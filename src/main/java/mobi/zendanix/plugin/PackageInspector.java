/*
 * Wraps PackageManager and the system installer. It reads the version of an APK file or an
 * installed package into an AppVersionInfo, returning null when there is none. It also hands a
 * downloaded file to installation.
 */
package mobi.zendanix.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

import mobi.zendanix.integrate.util.SdkLogger;

public class PackageInspector {

    /**
     * 安装apk: starts the system installer for the file.
     */
    public static void installApk(Context context, String apkPath) {
        SdkLogger.log("installApk " + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @return the version of the APK file, or null when there is no readable APK at the path
     */
    public static AppVersionInfo getArchiveInfo(Context context, String apkPath) {
        // getPackageArchiveInfo returns null for a missing or unparsable file, and toVersionInfo
        // passes that null on.
        return toVersionInfo(context.getPackageManager().getPackageArchiveInfo(apkPath, 0));
    }

    /**
     * @return the version of the installed package, or null when it is not installed
     */
    public static AppVersionInfo getInstalledInfo(Context context, String packageName) {
        try {
            // Flags 0 ask for basic package info only; a package that is not installed throws and
            // maps to null.
            return toVersionInfo(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static AppVersionInfo toVersionInfo(PackageInfo info) {
        // The one null check shared by both lookups.
        return info == null ? null : new AppVersionInfo(info.packageName, info.versionCode);
    }
}
