/*
 * Shows a login-in-progress dialog that cannot be cancelled. It displays the account name from the
 * shared Consts.LOGIN_USERNAME, highlighted in red through HTML, and starts a frame animation on
 * the loading image as soon as it is constructed.
 */
package com.evvavio.center.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;

public class LoginingDialog extends BaseDialog {
    TextView title;

    public LoginingDialog(Context context) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_logining"));
        title = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_tv_title"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // An empty or null shared username is logged and replaced by the guest label. The new
        // value is written back into Consts, so later readers see it too.
        if (TextUtils.isEmpty(Consts.LOGIN_USERNAME)) {
            Logger.e("登录", "error:" + Consts.LOGIN_USERNAME);
            Consts.LOGIN_USERNAME = "游客";
        }
        title.setText(Html.fromHtml("帐号：<font color='#c30202'>" + Consts.LOGIN_USERNAME + "</font>"));

        ImageView loadImage = (ImageView) findViewById(ResourceUtils.getId(context, "iv_loading"));
        // The loading image's background in the layout must be an AnimationDrawable, or this cast
        // throws. The animation starts here, before show().
        AnimationDrawable anim = (AnimationDrawable) loadImage.getBackground();
        anim.start();
    }
}
