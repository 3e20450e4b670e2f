/*
 * Immutable snapshot that DownloadTask reports to its listener. The getters for sizes and speed
 * format the raw byte counts for display through one helper.
 */
package mobi.zendanix.download;

import java.util.Locale;

/**
 * State of one download: status 1 done, 2 downloading, 3 error, 4 paused; sizes in bytes, speed in
 * bytes a second. The path is the URL the download was started with.
 */
public class DownloadInfo {
    private final String path;
    private final int status;
    /**
     * The HTTP content length, which is -1 when the server sends none; getTotalSizeText then
     * prints "-1B".
     */
    private final int totalSize;
    private final int progress;
    /**
     * Average bytes a second since the start, or 0 in the final reports.
     */
    private final long speed;

    public DownloadInfo(String path, int status, int totalSize, int progress, long speed) {
        this.path = path;
        this.status = status;
        this.totalSize = totalSize;
        this.progress = progress;
        this.speed = speed;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public String getDownloadedSize() {
        return formatSize(progress);
    }

    public String getTotalSizeText() {
        return formatSize(totalSize);
    }

    public String getSpeed() {
        return formatSize(speed) + "/s";
    }

    /**
     * Below 1024 it prints whole bytes, below 1024 * 1024 one decimal in KB, and otherwise one
     * decimal in MB. Locale.US keeps the decimal point a dot. E.g. 1536 gives "1.5KB" and 3145728
     * gives "3.0MB".
     */
    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
    }

    @Override
    public String toString() {
        return "DownloadInfo{status=" + status + ", " + progress + "/" + totalSize + ", path=" + path + "}";
    }
}
