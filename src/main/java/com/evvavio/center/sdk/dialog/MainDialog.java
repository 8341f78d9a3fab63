/*
 * Runs a modal sign-in dialog that shows one of five panels at a time: login, registration,
 * password recovery, password change, or a web-based recommendation page. The constructor inflates
 * the layout and calls initView. initView looks up the views, wires the listeners, and fills the
 * title and third-party entries from cached JSON configuration. It then sets up the web view and
 * preloads remembered usernames. Password login, quick login, registration and stored-token
 * verification all put their fields in a parameter map and start a LoginTask that receives the
 * caller's LoginListener and this dialog. show(boolean) registers a broadcast receiver for
 * third-party login results, and dismiss unregisters it. Static Consts fields such as
 * LOGIN_USERNAME are written before each task starts.
 */
package com.evvavio.center.sdk.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.ConfigurationBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.response.ConfigurationResponse;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.listener.PJWebViewDownLoadListener;
import com.evvavio.center.sdk.task.LoginTask;
import com.evvavio.center.sdk.utils.AppCacheUtils;
import com.evvavio.center.sdk.utils.FormVerifyUtils;
import com.evvavio.center.sdk.utils.ImageLoaderFactory;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.StringUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MainDialog extends BaseDialog implements Serializable {

    private ImageView mTitleIcon;
    private TextView mTitleText;
    private TextView mTvCustomer;
    private ImageButton mTitleClose;

    private RadioButton mLoginButton;// 登录
    private RadioButton mRegistButton;// 注册
    private RadioButton mRecommendButton;// 推广
    private RelativeLayout mLoginLayout;// 登录
    private RelativeLayout mRegistLayout;// 注册
    private RelativeLayout mMotifyLayout;// 修改密码
    private RelativeLayout mFindLayout;// 找回密码
    private RelativeLayout mRecommendLayout;// 推广

    /**
     * Non-null only between show(boolean) and dismiss, so dismiss can tell whether there is a
     * registration to undo.
     */
    private DoThirdLoginReceiver mReceiver;

    private EditText mLoginUserName;
    private ImageView mLoginExpand;
    private EditText mLoginPassword;
    private TextView mLoginEntry;
    private TextView mLoginForget;
    private CheckBox mLoginRemeber;
    private ListView mLoginHistory;
    private LinearLayout mThirdPartLogin;
    private TextView mThirdPartTips;

    private EditText mMotifyPassword;
    private EditText mMotifyRepassword;
    private Button mMotifyEntry;

    private EditText mFindPhone;
    private EditText mFindAuthcode;
    private Button mFindGetCode;
    private Button mFindCheckPhone;

    private EditText mRegistUserName;
    private EditText mRegistPassword;
    private EditText mRegistRePassword;
    private CheckBox mRegistAgreenment;
    private TextView mRegistProtect;
    private Button mRegistOnkey;
    private Button mRegistEntry;
    private ProgressBar mRecommendProgressBar;

    private ArrayAdapter<String> mHistoryUserNameAdapter;
    /**
     * Filled by initData from the saved username list. The same list instance backs the history
     * adapter and the login listener's check for a stored-token login.
     */
    private List<String> mHistoryUserNameList;

    private WebView mRecommendWebView;
    private ImageLoader mImageLoader;

    private LoginListener mLoginListener;
    private LinearLayout mTitleContent;
    /**
     * Holds the signed recommendation URL last built by the recommend tab listener.
     */
    String url;
    /**
     * Keeps the recommendation page from reloading, so later tab switches keep whatever page the
     * web view is showing.
     */
    private boolean isFirstShowRecommend = true;

    private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The tab listeners each set exactly one of the five panels VISIBLE and the other four GONE,
     * so only one panel shows at a time.
     */
    private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mFindLayout.setVisibility(View.GONE);
            mMotifyLayout.setVisibility(View.GONE);
            mRegistLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener mRegistButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLoginLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            mMotifyLayout.setVisibility(View.GONE);
            mRegistLayout.setVisibility(View.VISIBLE);
            mRecommendLayout.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener mRecommendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLoginLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            mMotifyLayout.setVisibility(View.GONE);
            mRegistLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.VISIBLE);
            // The page is requested only on the first visit to this tab.
            if (isFirstShowRecommend) {
                url = "https://sdkapi.gamecenter.example/wap/sdk4/recomand.do?" + UtilTools.getPublicParams();
                // The signature is computed over the unsigned URL built so far, so the sign
                // parameter has to be appended after every other parameter.
                url = url + "sign=" + UtilTools.getSignByParams(url);
                mRecommendWebView.loadUrl(url);
            }
            // Cleared after every click, so a second visit does not rebuild or reload the URL.
            isFirstShowRecommend = false;
        }
    };

    private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userName = mLoginUserName.getText().toString();
            String pwd = mLoginPassword.getText().toString();
            // Checks run in order, username then password, and only the first failure shows a
            // toast.
            if (!FormVerifyUtils.checkUserName(userName)) {
                Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
            } else if (!FormVerifyUtils.checkPassword(pwd)) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
            } else {
                String token = UtilTools.getTokenByUserName(userName);
                // Written to the shared static before either request path starts, so it holds the
                // checkbox state for whichever task runs.
                Consts.IS_REMEMBER_PASSWORD = mLoginRemeber.isChecked();
                // A remembered account uses its stored token instead of a password. This needs
                // three things: the name is in the history list, the password field still holds
                // the placeholder LOGINED_DEFAULT_PASSWORD, and a token exists. For example,
                // picking a saved name fills the placeholder, so pressing login goes to
                // doTokenVerify. Typing any real password over it sends a normal password login.
                if (mHistoryUserNameList.contains(userName)
                        && TextUtils.equals(pwd, Consts.LOGINED_DEFAULT_PASSWORD) && !StringUtils.isEmpty(token)) {
                    Consts.LOGIN_USERNAME = userName;
                    doTokenVerify(token);
                } else {
                    doLogin(false, userName, pwd);
                }
            }
        }
    };

    private View.OnClickListener mLoginForgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Opens the recovery page in H5WebViewActivity with url_type 4 and a bare "?" as
                // params.
                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                intent.putExtra("url_type", 4);
                intent.putExtra("url", "https://sdkapi.gamecenter.example//wap/user/findPassword.do");
                intent.putExtra("title", "忘记密码");
                intent.putExtra("params", "?");
                mContext.startActivity(intent);
        }
    };

    /**
     * 展开历史账号列表
     */
    private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the history list. The arrow shows the expand icon while the list is hidden
            // and the collapse icon while it is shown.
            if (mLoginHistory.getVisibility() == View.VISIBLE) {
                mLoginHistory.setVisibility(View.GONE);
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext,
                        "pj_expand_large_holo_light"));
            } else {
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext,
                        "pj_collapse_large_holo_light"));
                mLoginHistory.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 选择历史账号
     */
    private AdapterView.OnItemClickListener mLoginItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Fills the chosen name. It then puts the placeholder password in when a token is
            // stored for that name, which sends the next login down the token path, or clears the
            // field when there is none.
            String item = (String) parent.getItemAtPosition(position);
            mLoginUserName.setText(item);
            if (!TextUtils.isEmpty(UtilTools.getTokenByUserName(item))) {
                mLoginPassword.setText(Consts.LOGINED_DEFAULT_PASSWORD);
            } else {
                mLoginPassword.setText("");
            }
            // Closes the list and resets the arrow so it matches the state the expand listener
            // expects.
            mLoginHistory.setVisibility(View.GONE);
            mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext,
                    "pj_expand_large_holo_light"));
        }
    };

    private View.OnClickListener mCustomerCenterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new CustomerCenterDialog(mContext).show();
        }
    };

    private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener mFindCheckPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves from recovery to the password-change panel by the same five-way visibility
            // switch as the tabs.
            mLoginLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            mMotifyLayout.setVisibility(View.VISIBLE);
            mRegistLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener mFindGetCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trims the phone number and shows a toast when it fails the mobile-number check.
            String telephone = mFindPhone.getText().toString().trim();
            if (!FormVerifyUtils.checkMobile(telephone)) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener mRegistOnkeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Quick login needs the agreement box checked. It passes null credentials because the
            // quick path in doLogin does not read them.
            if (!mRegistAgreenment.isChecked()) {
                Toast.makeText(mContext, "必须接受用户协议", Toast.LENGTH_SHORT).show();
            } else {
                doLogin(true, null, null);
            }
        }
    };

    private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = mRegistUserName.getText().toString().trim();
            String pwd = mRegistPassword.getText().toString().trim();
            String rePwd = mRegistRePassword.getText().toString().trim();

            // Registration checks run in this order: username length, then username characters,
            // then password length, then password characters, then the retyped match, then the
            // agreement. Only the first failure is reported. Input is trimmed here, unlike on the
            // login panel.
            if (!FormVerifyUtils.checkUserName(username)) {
                Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
            } else if (!Pattern.compile("[A-Za-z0-9,_@\\.-]+").matcher(username).matches()) {
                Toast.makeText(mContext, "账号包含不合法字符", Toast.LENGTH_SHORT).show();
            } else if (!FormVerifyUtils.checkPassword(pwd)) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
            } else if (!Pattern.compile("[A-Za-z0-9]+").matcher(pwd).matches()) {
                Toast.makeText(mContext, "密码不能包含特殊字符", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.equals(rePwd, pwd)) {
                Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            } else if (!mRegistAgreenment.isChecked()) {
                Toast.makeText(mContext, "必须接受用户协议", Toast.LENGTH_SHORT).show();
            } else {
                doReg(username, pwd);
            }
        }
    };

    private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the user agreement page in H5WebViewActivity with url_type 5.
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url", "https://sdkapi.gamecenter.example/pages/agreement.htm");
            intent.putExtra("params", "?");
            intent.putExtra("url_type", 5);
            intent.putExtra("title", "用户协议");
            // Needed because starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    };

    public MainDialog(Context context, LoginListener listener) {
        super(context);
        // The layout must be set before initView, because every findViewById lookup there depends
        // on it.
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_main"));
        this.mLoginListener  = listener;
        // Returning true for the BACK key consumes it, so the back button can never cancel the
        // dialog; only the close button or code can dismiss it.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Must be assigned before initView, because configurationView uses the image loader for
        // the title icon and third-party logos.
        mImageLoader = ImageLoaderFactory.getImageLoader(getContext());
        initView();
    }

    // 配置Webview
    private void configWebview() {
        // JavaScript is required for the page to call the pjsdk bridge. LOAD_NO_CACHE makes every
        // load fetch fresh content.
        mRecommendWebView.getSettings().setJavaScriptEnabled(true);
        mRecommendWebView.getSettings().setUseWideViewPort(true);
        mRecommendWebView.getSettings().setLoadWithOverviewMode(true);
        mRecommendWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mRecommendWebView.setVerticalScrollBarEnabled(false);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading bar when the page finishes, alongside the progress check
                // below.
                mRecommendProgressBar.setVisibility(View.GONE);
            }
        };
        mRecommendWebView.setWebViewClient(webViewClient);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar stays visible at any progress below 100. For example, 40 keeps it shown
                // and 100 hides it.
                if (newProgress == 100) {
                    mRecommendProgressBar.setVisibility(View.GONE);
                } else {
                    mRecommendProgressBar.setVisibility(View.VISIBLE);
                }
            }

        };
        mRecommendWebView.setWebChromeClient(wvcc);
        // Exposes MyJavascriptInterface to page scripts under the name pjsdk, so the page can call
        // pjsdk.openDetail(url).
        mRecommendWebView.addJavascriptInterface(new MyJavascriptInterface(), "pjsdk");
        mRecommendWebView.setDownloadListener(new PJWebViewDownLoadListener(mContext));
    }

    // 配置 title 和第三方登录
    private void configurationView() {
        // These options cache in memory and on disk and show pj_icon_default on failure. They
        // apply only to the title icon; the third-party logos load with the loader's default
        // options.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(ResourceUtils.getDrawableId(mContext, "pj_icon_default")).build();
        // If no configuration is cached, nothing below runs and the title and third-party area
        // keep their layout defaults.
        String json = AppCacheUtils.get(mContext).getString(Consts.Cache.CONFIG);
        if (!TextUtils.isEmpty(json)) {
            ConfigurationResponse response = new Gson().fromJson(json, ConfigurationResponse.class);
            if (response != null) {
                // The image is preferred over the text. If both are empty, neither view's
                // visibility is changed.
                if (response.getData().title != null) {
                    String icon = response.getData().title.img;
                    Logger.i("response=>" + icon);
                    String text = response.getData().title.text;
                    // When RoSDK.mShowSplash is false the icon is dropped, so the text title is
                    // used instead.
                    if (!RoSDK.mShowSplash) {
                        icon = null;
                    }
                    if (!TextUtils.isEmpty(icon)) {
                        mTitleIcon.setVisibility(View.VISIBLE);
                        mTitleText.setVisibility(View.GONE);
                        mImageLoader.displayImage(icon, mTitleIcon, options);
                    } else if (!TextUtils.isEmpty(text)) {
                        mTitleText.setVisibility(View.VISIBLE);
                        mTitleIcon.setVisibility(View.GONE);
                        mTitleText.setText(text);
                    }
                }

                // Adds one logo view per third-party entry. All of them share one LayoutParams
                // with 20dp left and right margins, converted to pixels through dip2px.
                final ArrayList<ConfigurationBean.ThridPartInfo> list = response.getData().thirdPartyLogins;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UtilTools.dip2px(mContext, 20);
                layoutParams.leftMargin = UtilTools.dip2px(mContext, 20);
                if (list != null && list.size() > 0) {
                    mThirdPartLogin.setVisibility(View.VISIBLE);
                    mThirdPartTips.setVisibility(View.VISIBLE);
                    int length = list.size();
                    for (int i = 0; i < length; i++) {
                        // Copied into a final local each time round the loop, so each click
                        // listener opens its own entry's url and name.
                        final ConfigurationBean.ThridPartInfo info = list.get(i);
                        ImageView imageView = new ImageView(mContext);
                        imageView.setLayoutParams(layoutParams);
                        mImageLoader.displayImage(info.logo, imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Each logo opens its entry's url in H5WebViewActivity with
                                // url_type 6, using the entry's name as the title.
                                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                                intent.putExtra("url", info.url);
                                intent.putExtra("params", "?");
                                intent.putExtra("url_type", 6);
                                intent.putExtra("title", info.name);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                        mThirdPartLogin.addView(imageView);
                    }
                } else {
                    // A null or empty list hides both the logo row and its hint text.
                    mThirdPartLogin.setVisibility(View.GONE);
                    mThirdPartTips.setVisibility(View.GONE);
                }
            }
        }
    }

    public class MyJavascriptInterface {

        /**
         * Called from page JavaScript on the WebView's bridge thread, not the UI thread. It opens
         * the given URL as a detail page with url_type 5.
         */
        @JavascriptInterface
        public void openDetail(String url) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("params", "?");
            intent.putExtra("url_type", 5);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "推荐详情");
            mContext.startActivity(intent);
        }

    }

    /**
     * Picks the endpoint and fills the shared username before the task starts: QUICK_LOGIN with an
     * empty map and a guest label, or LOGIN with userName and password parameters.
     */
    private void doLogin(boolean isQuick, String username, String password) {
        Map<String, String> params = new HashMap<String, String>();
        String url = Api.LOGIN;
        if (isQuick) {
            url = Api.QUICK_LOGIN;
            Consts.LOGIN_USERNAME = "游客";
        } else {
            Consts.LOGIN_USERNAME = username;
            params.put("userName", username);
            params.put("password", password);
        }
        // The task receives isQuick and this dialog along with the endpoint, the parameters and
        // the caller's listener.
        new LoginTask(mContext, isQuick, url, params, mLoginListener, this).start();
    }

    /**
     * Sends the same userName and password parameter names as a password login, but to the
     * registration endpoint.
     */
    private void doReg(String username, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", username);
        params.put("password", password);
        new LoginTask(mContext, Api.REG, params, mLoginListener, this, 2).start();
    }

    /**
     * 历史token验证
     * @param token
     */
    private void doTokenVerify(String token) {
        // The token is the only parameter. Callers set Consts.LOGIN_USERNAME before calling,
        // because this method does not take a name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, this, 1).start();
    }

    /**
     * Preloads the most recent saved account, builds the history adapter, and clears the password
     * whenever the username is emptied.
     */
    private void initData() {
        mHistoryUserNameList = UtilTools.getUserNameList();
        if (mHistoryUserNameList.size() > 0) {
            String firstUsername = mHistoryUserNameList.get(0);
            mLoginExpand.setVisibility(View.VISIBLE);
            mLoginUserName.setText(firstUsername);
            // The placeholder password is filled only when a token is stored, which lets an
            // untouched login go down the token path.
            if (!TextUtils.isEmpty(UtilTools.getTokenByUserName(firstUsername))) {
                mLoginPassword.setText(Consts.LOGINED_DEFAULT_PASSWORD);
            }
            mLoginExpand.setVisibility(View.VISIBLE);
        } else {
            mLoginExpand.setVisibility(View.GONE);
        }
        // The adapter wraps the history list itself, so the dropdown shows exactly the names the
        // login listener checks.
        mHistoryUserNameAdapter = new ArrayAdapter<String>(mContext,
                ResourceUtils.getLayoutId(mContext, "pj_adapter_account_choose_item"), mHistoryUserNameList);

        // Only afterTextChanged acts. Emptying the username clears the password, so a placeholder
        // cannot stay behind for a different account.
        mLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    mLoginPassword.setText("");
                }
            }
        });
        mLoginHistory.setAdapter(mHistoryUserNameAdapter);
    }

    /**
     * The order matters here. The views must be found before listeners are attached.
     * configurationView, configWebview and initData run last because they use fields looked up
     * above.
     */
    private void initView() {
        mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_icon"));
        mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_text"));
        mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));

        mLoginButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_login"));
        mRegistButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_regist"));
        mRecommendButton = findViewById(ResourceUtils.getId(mContext, "pj_main_title_recommend"));
        mTvCustomer = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_customer"));

        mTitleClose.setOnClickListener(mTitleCloseListener);
        mLoginButton.setOnClickListener(mLoginButtonListener);
        mRegistButton.setOnClickListener(mRegistButtonListener);
        mRecommendButton.setOnClickListener(mRecommendButtonListener);//推广

        // Hides the recommendation tab right after its listener is attached; the listener stays
        // registered.
        hideRecommendButton();

        mLoginLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_login_layout"));
        mLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_username"));
        mLoginExpand = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_expand"));
        mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_password"));
        mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_entry"));
        mLoginForget = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_forget"));
        mLoginRemeber = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_login_remember"));
        mLoginHistory = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_userlist"));
        mThirdPartLogin = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_login_third"));
        mThirdPartTips = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_third_tips"));

        mLoginEntry.setOnClickListener(mLoginEntryListener);
        mLoginForget.setOnClickListener(mLoginForgetListener);
        mLoginExpand.setOnClickListener(mLoginExpandListener);
        mLoginHistory.setOnItemClickListener(mLoginItemListener);

        mMotifyLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_layout"));
        mMotifyPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_password"));
        mMotifyRepassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_repassword"));
        mMotifyEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_entry"));

        mMotifyEntry.setOnClickListener(mMotifyEntryListener);

        mFindLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_find_layout"));
        mFindPhone = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_find_phone"));
        mFindAuthcode = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_find_authcode"));
        mFindGetCode = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_find_getcode"));
        mFindCheckPhone = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_find_check"));

        mFindCheckPhone.setOnClickListener(mFindCheckPhoneListener);
        mFindGetCode.setOnClickListener(mFindGetCodeListener);

        mRegistLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_layout"));
        mRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_username"));
        mRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_password"));
        mRegistRePassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_repassword"));
        mRegistAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_agreement"));
        mRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_protect"));
        mRegistOnkey = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_onekey"));
        mRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_entry"));

        mRegistOnkey.setOnClickListener(mRegistOnkeyListener);
        mRegistEntry.setOnClickListener(mRegistEntryListener);
        mRegistProtect.setOnClickListener(mRegistProtectListener);
        // Posted instead of called directly, so it runs after the constructor returns and after
        // every panel field below is assigned. performClick both checks the login radio button and
        // runs its panel switch.
        mLoginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoginButton.performClick();
            }
        }, 50);

        // The recommendation views are looked up after the post is scheduled but before it runs.
        // The login tab listener can hide mRecommendLayout because the posted click always runs
        // later.
        mRecommendLayout = findViewById(ResourceUtils.getId(mContext, "pj_main_recommend_layout"));//推广layout
        mRecommendWebView = findViewById(ResourceUtils.getId(mContext, "pj_main_recommend_webview"));//推广页面
        mRecommendProgressBar = findViewById(ResourceUtils.getId(mContext, "pj_main_recommend_load"));//推广加载条

        mTvCustomer.setText("客服中心");
        mTvCustomer.setOnClickListener(mCustomerCenterListener);

        // configWebview must come after mRecommendWebView and mRecommendProgressBar are assigned
        // above, and initData after mLoginHistory.
        configurationView();
        configWebview();
        initData();
    }

    private void hideRecommendButton() {
        mRecommendButton.setVisibility(View.GONE);
    }

    /**
     * Public hook that empties the password field, with a null check in case the view was not
     * found.
     */
    public void cleanPassword() {
        if (mLoginPassword != null) {
            mLoginPassword.setText("");
        }
    }

    @Override
    public void dismiss() {
        // Unregisters only if show(boolean) registered a receiver. Nulling it afterwards stops a
        // second dismiss from unregistering twice, which would throw IllegalArgumentException.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.dismiss();
    }

    /**
     * Handles a third-party login result: it stores the broadcast username, marks the login as
     * third-party, then verifies the broadcast token.
     */
    public class DoThirdLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before doTokenVerify, because that method reads no name of its own.
            Consts.LOGIN_USERNAME = intent.getStringExtra("username");
            Consts.IS_THIRD_PART = true;
            doTokenVerify(intent.getStringExtra("token"));
        }
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideTitleClose() {
        // Hides the close button, which leaves the dialog with no button to dismiss it, since BACK
        // is also consumed.
        if (mTitleClose != null) {
            mTitleClose.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a new third-party login receiver on each call before showing. dismiss is the
     * matching place where it is removed.
     */
    public void show(boolean isLandscape) {
        mReceiver = new DoThirdLoginReceiver();
        // Only broadcasts with the Consts.DO_THIRD_LOGIN action reach the receiver.
        IntentFilter filter = new IntentFilter(Consts.DO_THIRD_LOGIN);
        // From Android 13, dynamic registration must state whether the receiver is exported.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        // Calls the base show directly, so this overload's registration step is not repeated.
        super.show();
    }

}
