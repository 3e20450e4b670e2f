/*
 * Process-wide singleton that starts one DownloadTask thread for each URL. It keeps the URLs in
 * flight in a set, so a second request for the same URL is dropped until the first one ends.
 */
package mobi.zendanix.download;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import mobi.zendanix.integrate.util.SdkLogger;

/** Runs each download on its own thread, and a URL only once while it is downloading. */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Guarded by its own monitor, because download and the task's callback run on different
     * threads.
     */
    private final Set<String> downloading = new HashSet<String>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Context context, final String url, int version) {
        synchronized (downloading) {
            // add returns false when the URL is already present, so the duplicate call only logs
            // and returns.
            if (!downloading.add(url)) {
                SdkLogger.log("已在下载 " + url);
                return;
            }
        }
        SdkLogger.log("开始下载 " + url);
        // The application context keeps the worker thread from holding the caller's activity.
        new Thread(new DownloadTask(context.getApplicationContext(), url, version, new DownloadListener() {
            @Override
            public void onDownloadUpdate(DownloadInfo info) {
                // Status 2 is a progress report; 1 or 3 ends the download, so the URL is freed and
                // may be fetched again.
                if (info.getStatus() != 2) {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                    SdkLogger.log("下载结束 " + info);
                }
            }
        })).start();
    }
}
