/*
 * Shows a customer-service dialog with contact lines. The constructor fills placeholder contact
 * texts, hides the back icon and the extra line, and wires the close button. Each show posts a
 * request; on success the reply's data object supplies qq and tel values that replace both lines,
 * and tapping the phone line then starts a call when the call permission is granted.
 */
package com.evvavio.center.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服中心页面
 */
public class CustomerCenterDialog extends BaseDialog {

	private TextView mTvQQ;
	private TextView mTvPhone;
	private TextView mTvOthers;
	private ImageView imgReturn;
	private ImageView imgClose;

	public CustomerCenterDialog(Context context) {
		super(context);
		// The layout has to be set before initID, whose findViewById calls depend on it.
		setContentView(ResourceUtils.getLayoutId(mContext, "yh_dialog_customer"));
		initID();
	}

	private void initID() {
		mTvQQ=(TextView)findViewById(ResourceUtils.getId(mContext,"tv_customer_qq"));
		mTvPhone=(TextView)findViewById(ResourceUtils.getId(mContext,"tv_customer_phone"));
		mTvOthers=(TextView)findViewById(ResourceUtils.getId(mContext,"tv_customer_others"));

		imgReturn =(ImageView)findViewById(ResourceUtils.getId(mContext,"pj_iv_back"));//控制图标不显示
		imgClose = (ImageView) findViewById(ResourceUtils.getId(mContext,"pj_btn_back_game"));

		// These texts stay on screen until a successful reply replaces them.
		mTvQQ.setText("QQ: "+123456789+" ");
		mTvPhone.setText("电话： "+12345678+" ");
		mTvOthers.setVisibility(View.GONE);

		imgReturn.setVisibility(View.GONE);


		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});



	}

	private void postCenter() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MD5", "6666");
		HttpUtils.post("https://api.example//sdk/customer.do", params, new HttpListener() {
			@Override
			public void onSuccess(JSONObject obj, String paramString) throws JSONException {
				// getJSONObject and getString throw JSONException if data, qq or tel is absent,
				// and that happens before any setText, so the placeholder texts stay.
				Logger.i("----客服中心---JSONObject--------->" + obj.toString());
				JSONObject jsonOB = obj.getJSONObject("data");
				Logger.i("jsonOB->" + jsonOB);
				final String qq = jsonOB.getString("qq");
				final String tel = jsonOB.getString("tel");
				mTvQQ.setText("QQ: "+qq);
				mTvPhone.setText("Tel: "+tel);

				// The call listener is attached only after a successful reply, so before that
				// tapping the phone line does nothing.
				mTvPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials directly and needs the CALL_PHONE permission, so the
						// check below chooses between calling and a toast asking the user to grant
						// it in settings.
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (UtilTools.checkPermission(mContext, "android.permission.CALL_PHONE")) {
							mContext.startActivity(callIntent);
						} else {
							UtilTools.showToast("请到设置里面进行应用的授权");
						}
					}
				});
			}
		});
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.i("回来");
	}

	@Override
	public void show() {
		super.show();
		// The request is sent on every show, so reopening the dialog fetches the contact details
		// again.
		postCenter();
	}
}
