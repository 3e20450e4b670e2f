/*
 * Dialog base that closes on outside touch by default and stores one OnDialogClickListener in a
 * protected field for subclasses to call with a position.
 */
package mobi.zendanix.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    protected OnDialogClickListener clickListener;

    public BaseDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        clickListener = onDialogClickListener;
    }


    public interface OnDialogClickListener {
        /**
         * dialog 上的点击事件
         */
        void onDialogClick(Dialog dialog, int position);
    }
}
