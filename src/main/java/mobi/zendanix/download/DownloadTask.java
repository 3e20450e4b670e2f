/*
 * Runnable that DownloadManager runs on its own thread. It opens the URL, streams the body to the
 * ApkUtils path, throttles progress callbacks, and then checks the file with PackageInspector. Any
 * exception deletes the file and reports status 3 with the counts reached. This includes a non-200
 * answer, an unreadable APK or one with too low a version.
 */
package mobi.zendanix.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.integrate.util.SdkLogger;
import mobi.zendanix.plugin.AppVersionInfo;
import mobi.zendanix.plugin.PackageInspector;

/**
 * Downloads the APK at a URL to {@link ApkUtils#getApkPath(String)}, reporting status 2 with sizes
 * and speed while it reads, then 1 when the file is an APK of at least the given version, else 3.
 */
public class DownloadTask implements Runnable {
    /**
     * Minimum gap between progress callbacks, so a fast read loop does not flood the listener.
     */
    private static final long REPORT_INTERVAL_MS = 200;
    private final Context context;
    private final String url;
    private final int version;
    private final DownloadListener listener;

    public DownloadTask(Context context, String url, int version, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.version = version;
        this.listener = listener;
    }

    @Override
    public void run() {
        String path = ApkUtils.getApkPath(url);
        // Declared outside the try so that the error report can carry the sizes reached before the
        // failure.
        int total = 0;
        int done = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length.
            total = connection.getContentLength();
            // Creates the download folder if needed; if that fails, opening the output stream
            // throws and the error path runs.
            new File(path).getParentFile().mkdirs();
            long start = System.currentTimeMillis();
            // Starting at 0 means the first chunk read is always reported.
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                // The try-with-resources closes both streams before the archive is parsed, so the
                // file is complete on disk.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= REPORT_INTERVAL_MS) {
                        lastReport = now;
                        // Speed is the average since the start; Math.max avoids dividing by zero
                        // within the first millisecond. E.g. 409600 bytes after 800 ms gives
                        // 409600 * 1000 / 800 = 512000.
                        listener.onDownloadUpdate(new DownloadInfo(url, 2, total, done,
                                done * 1000L / Math.max(1, now - start)));
                    }
                }
            }
            AppVersionInfo info = PackageInspector.getArchiveInfo(context, path);
            // A null info means no parsable APK; a version code below the one asked for also
            // counts as a failed download.
            if (info == null || info.getVersionCode() < version) {
                throw new IOException("not an APK of version " + version + ": " + info);
            }
            listener.onDownloadUpdate(new DownloadInfo(url, 1, total, done, 0));
        } catch (Exception e) {
            SdkLogger.log("下载错误 " + url + " " + e);
            // Deleting the partial file leaves no half-written APK at the path that getApkPath
            // returns.
            new File(path).delete();
            listener.onDownloadUpdate(new DownloadInfo(url, 3, total, done, 0));
        }
    }
}
