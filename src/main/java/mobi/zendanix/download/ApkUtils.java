/*
 * Maps a download URL to the local file it is saved as.
 */
package mobi.zendanix.download;

import android.os.Environment;

import java.io.File;

public class ApkUtils {
    public static final String DOWNLOAD_DIR = "zendanix/download";

    /**
     * @return the file under external storage that the APK at this URL is downloaded to, named as
     * the URL's last path segment
     */
    public static String getApkPath(String url) {
        // From ".../plugin.apk" this gives "plugin.apk"; with no slash, -1 + 1 = 0 keeps the whole
        // URL.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR), name).getPath();
    }
}
