/*
 * Gets each DownloadInfo on the download thread, not on the main thread.
 */
package mobi.zendanix.download;

public interface DownloadListener {
    void onDownloadUpdate(DownloadInfo info);
}
