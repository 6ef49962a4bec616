package cn.xiaoneng.uiview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.uiview.DialogHelper): a confirm dialog (message, confirm and cancel buttons)
 * in the given style.
 */
public final class DialogHelper {

    public interface DialogCallback {
        void onCancel(String cancelText);

        void onConfirm(String confirmText);
    }

    private DialogHelper() {
    }

    public static Dialog createConfirmDialog(Context context, int style, String message, final String confirmText,
                                             final String cancelText, final DialogCallback callback) {
        return new AlertDialog.Builder(context, style)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm(confirmText);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel(cancelText);
                        }
                    }
                })
                .create();
    }
}
