/*
 * After a quick registration, shows the generated username and password and lets the user send
 * them by SMS to a phone number. The close button dismisses the dialog. The send button trims the
 * typed number and checks it with FormVerifyUtils.checkMobile. A number that fails the check gets
 * an error toast and the dialog stays open. A valid number goes to sendUserInfo, which posts the
 * username, password and number as form fields through HttpUtils.post and then dismisses the
 * dialog. The success toast comes later from the HTTP callback.
 */
package com.evvavio.center.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.utils.FormVerifyUtils;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuickRegisterSuccessDialog extends BaseDialog {

    private String password;
    private String userName;
    private String mobile;
    private ImageButton mClose;
    private EditText mPhoneEt;
    private TextView mPasswordTv, mUserNameTv, mSendTv;

    public QuickRegisterSuccessDialog(Context context, String name, String password) {
        super(context);
        this.setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_quick_register_success"));
        this.userName = name;
        this.password = password;
        mUserNameTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_username"));
        mPasswordTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_password"));
        mPhoneEt = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_phone"));
        mSendTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_send"));
        mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_close"));

        mUserNameTv.setText(name);
        mPasswordTv.setText(password);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickRegisterSuccessDialog.this.dismiss();
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field rather than a local because sendUserInfo reads the number from
                // this field. Each click overwrites it with the latest trimmed input.
                mobile = mPhoneEt.getText().toString().trim();
                if (!FormVerifyUtils.checkMobile(mobile)) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    sendUserInfo();
                }
            }
        });
    }

    private void sendUserInfo() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("userName", userName);
        mParams.put("password", password);
        mParams.put("mobile", mobile);
        String requstUrl = "https://sdkapi.gamesdk.example//sms/sendUserInfo.do";
        // Only onSuccess is overridden here. The confirmation goes through UtilTools.showToast,
        // since the dialog has usually been dismissed by the time the response arrives.
        HttpUtils.post(requstUrl, mParams, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg) {
                UtilTools.showToast("账号信息已发送您的手机，请注意查收并保管！");
            }
        });
        // The dialog is dismissed as soon as post returns, whatever the request's outcome.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
