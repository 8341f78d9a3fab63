/*
 * Shows a dialog that cannot be cancelled, asking the user to grant the permission to draw over
 * other apps, and reports the user's choice to an optional JurisdHintListener. initView inflates a
 * layout looked up by name through ResourceUtils, builds and shows the Dialog, and wires the close
 * icon and the open button. Both buttons dismiss the dialog. The open button also launches the
 * system overlay-permission screen for this package with startActivityForResult, so the host
 * Activity gets the outcome in onActivityResult under OVERLAY_PERMISSION_REQ_CODE. dismiss() must
 * come after initView, since mDialog is created there and set back to null afterwards.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.utils.ResourceUtils;

public class JurisdictionDialog {
    private Dialog mDialog;
    private TextView mTextViweOpen;
    private ImageView mImageViewDelete;
    private Activity mContext;
    private JurisdHintListener mJurisdHintListener;
    /**
     * Request code passed to startActivityForResult, which the host Activity matches in
     * onActivityResult. The field is public and not final, so the value read at click time is the
     * one used.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1;



    public JurisdictionDialog(Activity context) {
        mContext = context;
    }

    /**
     * The listener may be null. Every callback checks for null, so without a listener the buttons
     * only close the dialog.
     */
    public JurisdictionDialog(Activity act, JurisdHintListener listener) {
        mContext = act;
        mJurisdHintListener = listener;
    }

    public void dismiss() {
        mDialog.dismiss();
        mDialog = null;
    }

    /**
     * Each call inflates a new view and shows a new Dialog at once, replacing the earlier mDialog
     * reference.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                ResourceUtils.getLayoutId(mContext, "yh_dialog_jurisdiction_hint"), null);
        mTextViweOpen = (TextView) view.findViewById(ResourceUtils.getId(mContext, "tv_open"));
        mImageViewDelete = (ImageView) view.findViewById(ResourceUtils.getId(mContext, "iv_delete"));
        mDialog = new Dialog(mContext, ResourceUtils.getStyleId(mContext, "Dialog"));

        // With both touch-outside and back-key cancelling off, the dialog closes only through one
        // of the two buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        mDialog.show();

        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭监听
                mDialog.dismiss();
                // over() reports that the user closed the hint without going to the settings
                // screen.
                if (mJurisdHintListener != null)
                    mJurisdHintListener.over();
            }
        });
        mTextViweOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 去开启浮窗权限
                mDialog.dismiss();
                // The action string is the platform's overlay-permission settings action. The
                // "package:" URI opens the page for this app's own package name.
                try {
                    final Intent intent = new Intent(
                            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + mContext.getPackageName())
                    );
                    mContext.startActivityForResult(intent,JurisdictionDialog.OVERLAY_PERMISSION_REQ_CODE);
                }catch (Exception e){
                    // If starting the settings screen throws, the stack trace is printed and
                    // open() is still called below.
                    e.printStackTrace();
                }
                // 通知外界 仅仅是开启了设置按钮 ，并没有明确开启了浮窗权限
                if (mJurisdHintListener != null)
                    mJurisdHintListener.open();
            }
        });

    }

    /**
     * Sets or replaces the listener after construction. It takes effect for any click that comes
     * after.
     */
    public void setmJurisdHintListener(JurisdHintListener jurisdHintListener) {
        this.mJurisdHintListener = jurisdHintListener;
    }

    public interface JurisdHintListener {
        void over(); // 点击了 关闭按钮

        void open(); // 点击了 开启按钮
    }

}
