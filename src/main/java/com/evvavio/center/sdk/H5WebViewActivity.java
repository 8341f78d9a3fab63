package com.evvavio.center.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvavio.center.sdk.listener.PJWebViewDownLoadListener;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的网页（绑定、支付、用户中心、找回密码、第三方登录、广告等）
 * <p>
 * Extras: "url", "params" ("?", "" or a query that ends in '&'), "url_type" and "title".
 */
public class H5WebViewActivity extends Activity {

    /**
     * Value of "url_type" that marks a pay page. Only such a page reports a result through
     * onPayResult, or a cancel when it closes without one.
     */
    private static final int URL_TYPE_PAY = 1;

    /**
     * Every page that is open now; UtilTools.closeAllActivity finishes them through finishAll.
     */
    private static final List<H5WebViewActivity> sActivities = new ArrayList<H5WebViewActivity>();

    private WebView mWebView;
    private int mUrlType;
    /**
     * Set once the pay page has reported a result, so leaving it reports no cancel.
     */
    private boolean mPayReported;

    public static void finishAll() {
        // finish() removes nothing itself; onDestroy does, later, so a copy is walked here.
        for (H5WebViewActivity activity : new ArrayList<H5WebViewActivity>(sActivities)) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This page stays in the list until onDestroy removes it, so finishAll also reaches pages
        // that are still loading.
        sActivities.add(this);
        setContentView(ResourceUtils.getLayoutId(this, "pj_activity_h5"));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");
        // The value is 0 when the extra is absent. That is not URL_TYPE_PAY, so such a page
        // reports no pay result.
        mUrlType = intent.getIntExtra("url_type", 0);

        TextView title = (TextView) findViewById(ResourceUtils.getId(this, "pj_h5_title"));
        title.setText(intent.getStringExtra("title"));
        findViewById(ResourceUtils.getId(this, "pj_h5_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(ResourceUtils.getId(this, "pj_h5_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The pages see this object as window.pjsdk. Its methods run off the UI thread, so each
        // one posts its work with runOnUiThread.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(), "pjsdk");
        mWebView.setDownloadListener(new PJWebViewDownLoadListener(this));

        // Like MainDialog's recommend page: with params, the common parameters follow and the
        // sign of everything before it comes last.
        url = url + params;
        // Example: params "?a=1&" gives url?a=1&gameId=..&...&platformType=0&sign=md5(everything
        // before "sign" + AppKey). With params "" the url is loaded bare, unsigned.
        if (!TextUtils.isEmpty(params)) {
            url = url + UtilTools.getPublicParams();
            url = url + "sign=" + UtilTools.getSignByParams(url);
        }
        Logger.i("H5 url_type=" + mUrlType + " url=" + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        sActivities.remove(this);
        // The flag is read on the UI thread, as onPayResult's runnable writes it, so a reported
        // page never also reports a cancel.
        if (mUrlType == URL_TYPE_PAY && !mPayReported) {
            // 离开支付页面而没有结果：取消
            PayListener listener = RoSDK.getPayListener();
            // RoSDK.destroy clears the listener before it closes the pages.
            if (listener != null) {
                listener.onPaysCancelOrError();
            }
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reports a pay page's result once, then closes the page.
     */
    private void onPayResult(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // paySuccess and payFailure may both arrive. Only the first one on a pay page
                // counts, and later ones do nothing.
                if (mUrlType != URL_TYPE_PAY || mPayReported) {
                    return;
                }
                // This is set before finish(), so the onDestroy that follows sends no cancel.
                mPayReported = true;
                PayListener listener = RoSDK.getPayListener();
                if (listener != null) {
                    if (success) {
                        listener.onPaysSuccess(RoSDK.getPayListenerByPayFKBean());
                    } else {
                        listener.onPaysFailure();
                    }
                }
                finish();
            }
        });
    }

    /**
     * Called by the pages as window.pjsdk; JavaBridge calls these off the UI thread.
     */
    public class MyJavascriptInterface {

        @JavascriptInterface
        public void paySuccess() {
            Logger.i("支付成功");
            onPayResult(true);
        }

        @JavascriptInterface
        public void payFailure() {
            Logger.i("支付失败");
            onPayResult(false);
        }

        @JavascriptInterface
        public void thirdLogin(final String userName, final String token) {
            Logger.i("第三方登录：" + userName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // MainDialog's DoThirdLoginReceiver turns this into a token login.
                    Intent intent = new Intent(Consts.DO_THIRD_LOGIN);
                    intent.putExtra("username", userName);
                    intent.putExtra("token", token);
                    // Limits the broadcast to receivers in this app's own package.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
            });
        }
    }
}
