/*
 * Full-screen, transparent splash dialog that closes itself after a delay. show(delay) displays it
 * and posts a runnable that calls cancel() after that many milliseconds. cancel() removes any
 * pending runnable and closes the dialog only while it is showing and its Activity is not
 * finishing. On every call it then notifies the SplashListener held by RoSDK, which the SDK uses
 * as its splash-finished signal.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.listener.SplashListener;
import com.evvavio.center.sdk.utils.ResourceUtils;

public class SplashDialog extends Dialog {
    private Activity mContext;
    private Handler mHandler;
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            cancel();
        }
    };

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mContext = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_splash"));
        // The Handler is bound to the looper of the thread that builds the dialog, so the delayed
        // cancel runs on that thread.
        mHandler = new Handler();
    }

    @Override
    public void cancel() {
        try {
            // Removing the pending runnable keeps a manual cancel from being followed by a second,
            // timed one. Exceptions here are ignored.
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
        }
        // Closing is skipped when the dialog is not showing or its Activity is finishing. The
        // listener below is notified either way.
        if (isShowing() && mContext != null && !mContext.isFinishing()) {
            super.cancel();
        }
        SplashListener listener = RoSDK.getSplashListener();
        if (listener != null) {
            listener.onSplashComplete();
        }
    }

    /**
     * Example: show(3000) cancels after 3000 ms. show(0) or a negative value schedules nothing, so
     * the splash stays until cancel() is called directly. With a null Activity nothing is shown.
     */
    public void show(long delayTime) {
        if (mContext != null) {
            super.show();

            if (delayTime > 0) {
                mHandler.postDelayed(mRunnable, delayTime);
            }
        }
    }

}
