/*
 * Shows a progress dialog that downloads the plugin APK as soon as it is created and installs it
 * on completion. startDownload runs a DownloadTask on a new thread; the task's listener wraps each
 * DownloadInfo in a message with what = 1 and posts it to handler. handler runs on the thread that
 * built the dialog, so it can update the progress bar, the status text, the optional external
 * listener and the downloading flag. Error, pause and completion each dismiss the dialog with a
 * toast; completion also passes the APK path to PackageInspector.installApk.
 */
package mobi.zendanix.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.download.ApkUtils;
import mobi.zendanix.download.DownloadInfo;
import mobi.zendanix.download.DownloadListener;
import mobi.zendanix.download.DownloadTask;
import mobi.zendanix.integrate.util.SdkLogger;
import mobi.zendanix.integrate.util.UiUtils;
import mobi.zendanix.plugin.PackageInspector;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Stops startDownload from starting a second thread; reset on error, pause or completion.
     */
    private boolean downloading = false;
    /**
     * Optional extra observer; it gets every update on the handler's thread before the dialog
     * reacts to it.
     */
    DownloadListener downloadListener;

    /**
     * Created in a field initialiser, so it binds to the looper of the thread constructing the
     * dialog; UI updates must happen there rather than on the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, which is the only code startDownload's listener sends.
            if (msg.what == 1) {
                DownloadInfo info = (DownloadInfo) msg.obj;
                if (downloadListener != null) {
                    downloadListener.onDownloadUpdate(info);
                }
                SdkLogger.log("downloadInfo.getCode " + info.toString());
                switch (info.getStatus()) {
                    case 3: // 下载错误
                        downloading = false;
                        DownloadDialog.this.dismiss();
                        showToast(getContext(), "下载错误");
                        break;
                    case 4: // 下载暂停
                        downloading = false;
                        DownloadDialog.this.dismiss();
                        showToast(getContext(), "下载暂停");
                        break;
                    case 1: // 下载完成
                        // The install path is derived from the info path through
                        // ApkUtils.getApkPath before installation is started.
                        String apkPath = ApkUtils.getApkPath(info.getPath());
                        PackageInspector.installApk(getContext(), apkPath);
                        downloading = false;
                        DownloadDialog.this.dismiss();
                        showToast(getContext(), "下载完成");
                        break;
                    case 2: // 下载中
                        // The maximum is reset on every update, so a total size that changes
                        // mid-download rescales the bar.
                        progressBar.setMax(info.getTotalSize());
                        progressBar.setProgress(info.getProgress());
                        // Shows downloaded size, a slash, the total size text, two spaces and the
                        // current speed.
                        statusText.setText(info.getDownloadedSize() + "/" + info.getTotalSizeText() + "  " + info.getSpeed
                                ());
                        break;
                }
            }
        }
    };

    public DownloadDialog(Context context) {
        super(context);
    }

    /**
     * Runs when the dialog is first shown; the window must be configured first because
     * requestFeature has to be called before setContentView adds content.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        buildLayout();
    }

    private void buildLayout() {
        // A white outer layout wraps a 320dp-wide vertical column holding the progress bar and the
        // status text.
        LinearLayout backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setBackgroundColor(0xFFFFFFFF);
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);
        backgroundLayout.setLayoutParams(backgroundParams);
        setContentView(backgroundLayout);

        LinearLayout mainLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(UiUtils.dpToPx(getContext(), 320.0f), 			
				LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // 15dp padding on every side of the column; margin adds 5dp above the status text.
        int lMargin = UiUtils.dpToPx(getContext(), 15.0f);
        mainLayout.setPadding(lMargin,lMargin,lMargin,lMargin);
		mainLayout.setLayoutParams(mainParams);
        backgroundLayout.addView(mainLayout);
        int margin = UiUtils.dpToPx(getContext(), 5.0f);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dpToPx(getContext(), 20.0f));
        progressBar.setLayoutParams(pbParams);
        mainLayout.addView(progressBar);
        statusText = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, margin, 0, 0);
        statusText.setLayoutParams(textParams);
        statusText.setTextSize(12.0f);
        statusText.setTextColor(0xff000000);
        mainLayout.addView(statusText);
        statusText.setText("下载中...");
        // The download starts as soon as the layout exists; there is no button to start it.
        startDownload("https://update.downloads.example/py/pay_plugin.apk");
    }

    @Override
    public void show() {
        super.show();
    }

    private void configureWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Assigning flags replaces any existing window flags, leaving only FLAG_FULLSCREEN.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // Overrides the true set by the BaseDialog constructor, so outside touches can't dismiss
        // the dialog mid-download.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A call made while downloading is true is ignored; the flag is set right after the thread
     * starts.
     */
    private void startDownload(String path) {
        if (!downloading) {
            SdkLogger.log(" download(String path) " + path);
            DownloadTask task = new DownloadTask(getContext(), path, 0, new
                    DownloadListener() {

                        @Override
                        public void onDownloadUpdate(DownloadInfo info) {
                            // This callback runs on the download thread, so it only posts a pooled
                            // Message and leaves UI work to handler.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = info;
                            handler.sendMessage(message);
                            SdkLogger.log("message " + info.toString());
                        }

                    });
            Thread t = new Thread(task);
            t.start();
            downloading = true;
        }

    }

    private void showToast(Context activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces any earlier listener; set it before the dialog is shown to receive every update.
     */
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }
}
