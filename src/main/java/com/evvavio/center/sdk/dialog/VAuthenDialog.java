/*
 * Identity-verification form with a name field, an ID-number field, a third type field that is
 * kept hidden, a submit button and a close button. On submit, both inputs are trimmed. The name is
 * checked with StringUtils.isChina and the number with StringUtils.isIdentityCard, and the result
 * is shown as a toast without closing the dialog. The close button dismisses it. The layout is set
 * in the constructor before initView looks up the views and attaches the listeners held in fields.
 */
package com.evvavio.center.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.StringUtils;

import java.io.Serializable;

public class VAuthenDialog extends BaseDialog implements Serializable {

    private EditText mUserName, mUserNums, mUserType;
    private TextView tvRequest;
    private ImageButton imgBtnClose;
    /**
     * The listener fields are initialised before the constructor body runs, so they already exist
     * when initView attaches them.
     */
    private View.OnClickListener requestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean nameResult;
            boolean codeResult;
            nameResult = StringUtils.isChina(mUserName.getText().toString().trim());
            codeResult = StringUtils.isIdentityCard(mUserNums.getText().toString().trim());

            // Only one toast is shown per click, and the name is checked first. For example, a bad
            // name with a bad ID shows only the name error. The ID error appears only when the
            // name passes.
            if (nameResult && codeResult) {
                Toast.makeText(getContext(), "正常", Toast.LENGTH_SHORT).show();

            } else if (!nameResult) {
                Toast.makeText(getContext(), "请输入正确姓名", Toast.LENGTH_SHORT).show();
            } else if (!codeResult) {
                Toast.makeText(getContext(), "身份证号错误，请重新输入", Toast.LENGTH_SHORT).show();
            }


        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 消失
            dismiss();
        }
    };

    public VAuthenDialog(Context context, VersionAuthenListener listener) {
        super(context);
        // The content view must be set before initView, because findViewById searches the current
        // content view.
        this.setContentView(ResourceUtils.getLayoutId(mContext, "yh_dialog_authen"));
        initView();
    }

    private void initData() {
        tvRequest.setText("提交注册");
    }

    private void initView() {
        mUserName = (EditText) this.findViewById(ResourceUtils.getId(mContext, "yh_main_use_name"));
        mUserNums = (EditText) this.findViewById(ResourceUtils.getId(mContext, "yh_main_use_nums"));
        mUserType = (EditText) this.findViewById(ResourceUtils.getId(mContext, "yh_main_type"));

        tvRequest = (TextView) findViewById(ResourceUtils.getId(mContext, "yh_main_req_entry"));
        imgBtnClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));

        // The type field is disabled and set to GONE, so only the name and ID fields take input
        // and space in the layout.
        mUserType.setEnabled(false);
        mUserType.setVisibility(View.GONE);

        tvRequest.setOnClickListener(requestListener);
        imgBtnClose.setOnClickListener(closeListener);
        // Runs last because it sets text on tvRequest, which is looked up above.
        initData();
    }

    public void show(boolean tag) {
        super.show();


    }
}
