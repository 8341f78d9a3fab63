package com.evvavio.center.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * SDK 对话框的基类
 */
public class BaseDialog extends Dialog {

    /**
     * Set before the subclass constructor goes on, so subclasses may use it right after super.
     */
    protected Context mContext;

    /**
     * The dialog shown while a request runs, e.g. LoginingDialog during a login.
     */
    private Dialog mProgressDialog;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // A window feature must be requested before any content is set. Doing it here puts it
        // ahead of a subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Keeps the given dialog as the progress dialog and returns it, so the caller can show it.
     */
    public Dialog buildProgressDialog(Dialog dialog) {
        // Only one progress dialog is tracked. dismissProgressDialog closes the last one passed
        // here.
        mProgressDialog = dialog;
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so that a second call does nothing.
            mProgressDialog = null;
        }
    }
}
