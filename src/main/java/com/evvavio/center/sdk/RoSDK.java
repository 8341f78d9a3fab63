/*
 * Static entry point of a game SDK that holds the host Activity, app credentials, login state and
 * listeners in static fields. initialize checks the floating-window permission and then runs
 * onInitalize, which shows an optional splash, calls openGame, and starts the version check. A
 * successful openGame response binds FloatViewService, and that binding gates the user center, the
 * floating icon and payment. doLogin, doPay, doUCenter and uploadPlayInfo fall back to the login
 * dialog while mLogined is false. destroy unbinds the service and clears the singleton, so
 * initialize must run again before login works.
 */
package com.evvavio.center.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.bean.PayInfoBean;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.dialog.JurisdictionDialog;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.dialog.SplashDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.InitializeListener;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.listener.LogoutListener;
import com.evvavio.center.sdk.listener.PayFKListener;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.listener.SplashListener;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.service.FloatViewService;
import com.evvavio.center.sdk.task.PayFKTast;
import com.evvavio.center.sdk.task.UploadPlayInfoTask;
import com.evvavio.center.sdk.task.VersionSKTast;
import com.evvavio.center.sdk.utils.AppCacheUtils;
import com.evvavio.center.sdk.utils.FloatingUtils;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.RomUtils;
import com.evvavio.center.sdk.utils.StringUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RoSDK {

    /**
     * Written only through setLogined and cleared by loginout and destroy; doPay, doUCenter,
     * showFloatingView and uploadPlayInfo all check it.
     */
    private static boolean mLogined;

    private static int mAppId;
    private static String mAppKey;

    /**
     * Remembers the isClose flag from the last doLogin call, so later implicit logins from doPay,
     * doUCenter and uploadPlayInfo hide the title close button the same way.
     */
    private static boolean isTitleClose = false;

    private static String mUDID;
    /**
     * The Activity passed to initialize; nearly every method dereferences it, so they need
     * initialize to have run first.
     */
    private static Activity mContext;

    public static boolean mShowSplash;
    public static final String SDK_VERSION = "4.2";

    private LoginListener mLoginListener;

    private static LogoutListener mLogoutListener;
    private static SplashListener mSplashListener;
    /**
     * Set when the bind from goOpenGame connects and cleared on disconnect or destroy; null means
     * the floating-icon and payment features do nothing.
     */
    private static FloatViewService mFloatViewService;

    private static RoSDK mPJSDK;

    private static VersionAndAuthenticationDialog mVAADialog;
    private static InitializeListener mInitializeListener;
    /**
     * Public default read by the main initialize to decide whether to show the permission dialog;
     * onInitalize resets it to false on every call it receives here.
     */
    public static boolean isFloating = true;


    private final static int PERMISSION_CODE = 22;
    public static int channelID = 0;



    public static void hideFloatingView() {
        Logger.d("隐藏悬浮图标");
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }


    public static void setSplashListener(SplashListener mSplashListener) {
        RoSDK.mSplashListener = mSplashListener;
    }


    public static SplashListener getSplashListener() {
        return mSplashListener;
    }

    private static PayListener mPayListener;

    private static PayFKBean payFKBean;
    /**
     * Single shared connection so destroy can unbind the same instance that goOpenGame bound.
     */
    private final static ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) iBinder).getService();
        }

        public void onServiceDisconnected(ComponentName componentName) {
            mFloatViewService = null;
        }
    };

    /**
     * Compares the server game version with the local versionCode as numbers, e.g. server "5"
     * against versionCode 3 gives 5.0 > 3 and opens the upgrade prompt with log, URL and force
     * flag; if an update is flagged but the local code is not lower, the authentication URL prompt
     * is shown instead.
     */
    public static void requestVtAndAt() {

        new VersionSKTast(new VersionAuthenListener() {
            public void onExcetion(Object paramObject) {
                Logger.i("onExcetion请求");
            }

            public void onFailure(String paramString) {
                Logger.i("失败请求");
            }

            public void onSuccess(JSONObject paramJSONObject, String paramString, VersionBean paramAuthenBean) {
                Logger.i("成功请求");

                if (paramAuthenBean.getIsUpdate() == 1) {// 是否更新版本
                    if (Double.parseDouble(paramAuthenBean.getGameVersion()) > getAppVersionCode()) {
                        Logger.i("需要升级");
                        mVAADialog = new VersionAndAuthenticationDialog(mContext, 1);
                        mVAADialog.setPromptType(VersionAndAuthenticationDialog.PROMPT_VERSION);
                        mVAADialog.openDialog(paramAuthenBean.getUpdateLog(), paramAuthenBean.getDownloadUrl(),
                                paramAuthenBean.getIsForce());

                    } else {
                        Logger.i("需要升级，可惜版本太高");
                        mVAADialog = new VersionAndAuthenticationDialog(mContext);
                        mVAADialog.setPromptType(VersionAndAuthenticationDialog.PROMPT_AUTHEN_URL);
                        mVAADialog.show();
                    }
                } else {
                    Logger.i("不需要升级");
                }

            }
        }).requestVersion();
    }


    /**
     * A cached UDID is reused only if its length is 8 to 16; for example a cached 20-character
     * value is replaced by a fresh UtilTools value and re-cached. If an exception occurs, mUDID
     * keeps whatever d held at that moment, possibly "", and getUDID will retry next time.
     */
    private static void initUDID() {
        String d = "";
        try {
            d = AppCacheUtils.get(mContext).getString(Consts.Cache.UDID);
            if (TextUtils.isEmpty(d) || d.length() < 8 || d.length() > 16) {
                d = UtilTools.getUDID(mContext);
                AppCacheUtils.get(mContext).put(Consts.Cache.UDID, d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUDID = d;
    }


    /**
     * Re-runs initialization with the stored appId and appKey, no splash and a null listener,
     * which replaces any previously registered InitializeListener.
     */
    public RoSDK initialize(Activity activity) {
        RoSDK mRoSDK = null;
        try {
            mRoSDK = initialize(activity, getAppId(), getmAppKey(), false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRoSDK;
    }


    public static RoSDK initialize(final Activity context, int appId, String appKey, boolean showSplash, InitializeListener initListener) {
        try {
            if (mPJSDK == null) {
                mPJSDK = new RoSDK();
            }
            mInitializeListener = initListener;
            Logger.i("AAA mPJSDK " + mPJSDK);

            mContext = context;
            Logger.i("AAA mContext " + mContext);

            mAppId = appId;
            mAppKey = appKey;
            Logger.i("AAA mAppId " + mAppId);
            Logger.i("AAA mAppKey " + (TextUtils.isEmpty(mAppKey) ? "empty" : "set"));
            mShowSplash = showSplash;
            Logger.i("AAA showSplash " + mShowSplash);
            // The permission dialog is only considered on API 23+ when the float-window op is not
            // already allowed and the ROM is not Smartisan; every other case initializes at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !FloatingUtils.isMiuiFloatWindowOpAllowed(context) && !RomUtils.isSmartisan()) {
                //开启悬浮服务，需要权限
                if (isFloating) {
                    // The dialog is built on the UI thread, and initialization continues only from
                    // over(); open() does nothing, so this path returns mPJSDK before onInitalize
                    // has run.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new JurisdictionDialog(context, new JurisdictionDialog.JurisdHintListener() {
                                @Override
                                public void open() {

                                }

                                @Override
                                public void over() {
                                    onInitalize(false);
                                }
                            }).initView();
                        }
                    });

                } else {
                    onInitalize(false);
                }

            } else {
                onInitalize(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (null != mInitializeListener) {
                // Reports 1 to the listener when setup itself throws; onInitalize reports 0 or 1
                // on its own path.
                mInitializeListener.initback(1);
            }
        }
        return mPJSDK;
    }

    /**
     * 初始化SDK
     *
     * @param context
     * @param appId
     * @param appKey
     * @param showSplash   是否显示开屏动画，true显示，false不显示
     * @param isFloating   是否显示悬浮图标
     * @param initListener
     * @return
     */
    public static RoSDK initialize(final Activity context, int appId, String appKey, boolean showSplash, boolean isFloating, InitializeListener initListener) {
        RoSDK mRoSDK;
        try {
            // Set before delegating because the delegate reads isFloating to choose the
            // permission-dialog path.
            RoSDK.isFloating = isFloating;
            mRoSDK = initialize(context, appId, appKey, showSplash, initListener);
        } catch (Exception e) {
            e.printStackTrace();
            mRoSDK = null;
        }
        return mRoSDK;
    }


public static RoSDK initialize(Activity context, int appId, String appKey, int channelId, boolean showSplash, InitializeListener initListener) {
    RoSDK mRoSDK;
    try {
        // Stores the fallback value that getChannelId returns when the manifest yields 0.
        setChannelId(channelId);
        mRoSDK = initialize(context, appId, appKey, showSplash, initListener);
    } catch (Exception e) {
        e.printStackTrace();
        mRoSDK = null;
    }
    return mRoSDK;
}

public static RoSDK initialize(Activity context, int appId, String appKey, InitializeListener initListener) {
    RoSDK mRoSDK;
    try {
        mRoSDK = initialize(context, appId, appKey, false, initListener);
    } catch (Exception e) {
        e.printStackTrace();
        mRoSDK = null;
    }
    return mRoSDK;
}

public static RoSDK onInitalize(boolean isFloating) {
    try {
        RoSDK.isFloating = isFloating;
        if (mPJSDK == null) {
            mPJSDK = new RoSDK();
        }
        // Setup is skipped only when both the key is empty and the appId is 0; if either is
        // present it proceeds, and the listener is not called in the skipped case.
        if (TextUtils.isEmpty(getmAppKey()) && getAppId() == 0) {
            Logger.e("AAA APPID or APPKEY is NULL");
        } else {
            Logger.i("AAA initUDID is OK");
            // The splash is created with mContext, so initialize must have stored the Activity
            // before this runs.
            if (mShowSplash) {
                SplashDialog d = new SplashDialog(mContext);
                d.show(2000L);
            }

            Logger.i("AAA initUDID is OK");

            // 告诉服务器开启游戏
            mPJSDK.goOpenGame();

            Logger.i("AAA goOpenGame is OK");


            // 请求接口
            requestVtAndAt();
            Logger.i("AAA requestVtAndAt is OK");


            // initback(0) is sent once the splash, openGame and version-check calls have returned
            // without throwing; any exception in those steps sends 1 instead.
            if (null != mInitializeListener) {
                mInitializeListener.initback(0);
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        if (null != mInitializeListener) {
            mInitializeListener.initback(1);
        }
    }

    return mPJSDK;
}


/**
 * Posts to openGame with no parameters. On success the returned JSON is cached as the config, and
 * FloatViewService is then bound with BIND_AUTO_CREATE; mFloatViewService is only set later, when
 * the connection callback fires.
 */
private void goOpenGame() {
    Logger.i("BBB OPEN is OK");

    HttpUtils.post("https://sdkapi.example/sdk/openGame.do", null, new HttpListener() {
        @Override
        public void onSuccess(JSONObject jsonObject, String string) throws JSONException {
            super.onSuccess(jsonObject, string);
            if (jsonObject != null) {
                AppCacheUtils.get(mContext).put(Consts.Cache.CONFIG, jsonObject.toString());
                Logger.i("BBB OPEN:" + mContext);
            }
            try {
                Logger.i("BBB OPEN is OK" + mServiceConnection);
                // Binding happens even if jsonObject is null, so the service can still come up
                // without a cached config.
                mContext.bindService(new Intent(mContext, FloatViewService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

                Logger.i("BBB OPEN is OK");

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("BBB " + e.getMessage());
            }
        }
    });
}

/**
 * 用户登录
 *
 * @param loginListener
 */
public static void doLogin(LoginListener loginListener) {
    doLogin(loginListener, false);
}

/**
 * Needs mContext, a nonzero appId and a non-empty appKey, and shows a toast for the latter two;
 * after destroy mPJSDK is null, so the dialog is not shown until initialize runs again.
 */
public static void doLogin(LoginListener loginListener, boolean isClose) {
    if (mContext == null) {
        return;
    } else if (mAppId == 0) {
        Toast.makeText(mContext, "AppID错误", Toast.LENGTH_SHORT).show();
        return;
    } else if (StringUtils.isEmpty(mAppKey)) {
        Toast.makeText(mContext, "请输入AppKey ", Toast.LENGTH_SHORT).show();
        return;
    }
    if (mPJSDK != null) {
        MainDialog mainDialog = new MainDialog(mContext, loginListener);
        mainDialog.show(true);
        isTitleClose = isClose;
        if (isClose) {
            mainDialog.hideTitleClose();
        }
    }
}


/**
 * 用户注销
 */

public static void doLogout() {
    RoSDK.loginout();

}


/**
 * 打开用户中心
 */

public static void doUCenter() {
    // Both the bound service and the login flag are required; otherwise a login dialog with no
    // listener opens, reusing the remembered close-button setting.
    if (mFloatViewService != null && mLogined) {
        startHWebViewActivity("https://sdkapi.example//wap/index.do", "?", 2, "用户中心");
    } else {
        Logger.e("--未登录--");
        doLogin(null, isTitleClose);
    }
}


/**
 * 显示悬浮图标
 */
public static void showFloatingView() {
    Logger.d("显示悬浮图标");
    // Nothing happens until the service is bound and the user is logged in, so calling this before
    // login has no effect.
    if (mFloatViewService != null && mLogined) {
        mFloatViewService.showFloat();
    }
}


/**
 * 游戏支付
 *
 * @param payInfoBean
 * @param mPayListener
 */

public static void doPay(PayInfoBean payInfoBean, final PayListener mPayListener) {
    //1判断是否登陆
    Logger.d("======>>>1");

    // When not logged in, only the login dialog opens and no payment is made; the caller has to
    // call doPay again after login.
    if (!mLogined) {
        doLogin(null, isTitleClose);
    } else {
        Logger.d("======>>>2");

        // If the service is not yet bound, the call returns without logging or notifying the
        // listener.
        if (mFloatViewService != null) {//2.判断显示悬浮图标没有
            Logger.d("======>>>3");

            if (payInfoBean == null) {
                Logger.e("Pay payInfoBean is NULL");
            } else {
                Logger.d("======>>>4");

                if (mPayListener == null) {
                    Logger.e("PayListener is null");
                } else {//3.开启线程 向服务器发起支付信息，拿到URL连接进行加载
                    Logger.d("======>>>5" + mPayListener);

                    // Kept in a static field because the PayFKTast callbacks below go through
                    // RoSDK.mPayListener rather than the parameter; a later doPay replaces it.
                    RoSDK.mPayListener = mPayListener;

                    new PayFKTast(mContext, payInfoBean.report(payInfoBean.toString()), new PayFKListener() {
                        @Override
                        public void onPaySuccess(PayFKBean bean) {
                            Logger.d("pay paySuccess");

                            // idStatus 1 sends the user to the bind URL for real-name verification
                            // instead of the payment URL; both open with url_type 1, and the bean
                            // is kept for getPayListenerByPayFKBean.
                            if (bean.getIdStatus() == 1) {
                                startHWebViewActivity(bean.getBindUrl(), "", 1, "实名认证");
                            } else {
                                startHWebViewActivity(bean.getUrl(), "", 1, "支付");
                            }

                            payFKBean = bean;
                        }

                        @Override
                        public void onPayFailure() {
                            Logger.d("pay failure");
                            RoSDK.mPayListener.onPaysFailure();
                        }

                        @Override
                        public void onPayCancelOrError() {
                            Logger.d("pay onPayCancelOrError");
                            RoSDK.mPayListener.onPaysCancelOrError();
                        }
                    }).start();


                }
            }
        }
    }
}


/**
 * app版本号(通过AndroidManifest.xml中versionCode属性配置)
 *
 * @return int类型
 */
public static int getAppVersionCode() {
    // Falls back to 1 when there is no context, which requestVtAndAt then compares against the
    // server version.
    if (mContext == null) {
        return 1;
    }
    return UtilTools.getVersionCode(mContext);
}

/**
 * app版本号(通过AndroidManifest.xml中versionName属性配置)
 *
 * @return String类型
 */
public static String getAppVersion() {
    // Falls back to "1.0" when no Activity has been stored.
    if (mContext == null) {
        return "1.0";
    }
    return UtilTools.getVersionName(mContext);
}


public static Activity getActivity() {
    return mContext;
}


public static int getAppId() {
    return mAppId;
}


/**
 * 获取登陆ID
 *
 * @return
 */

public static int getUserID() {
    // Returns a fixed value when there is no context, otherwise the login id held in Consts.
    if (mContext == null) {
        return 404;
    } else {
        return Consts.LOGIN_USEID;
    }
}


/**
 * 获取参数mAppId
 *
 * @return
 */

public static int getmAppId() {
    return mAppId;
}


/**
 * 获取参数mAppKey
 *
 * @return
 */

public static String getmAppKey() {
    return mAppKey;
}


/**
 * 获取上下文
 *
 * @return
 */

public static Context getContext() {
    return mContext;
}


public static String getIMEI() {
    return mContext == null ? "" : UtilTools.getIMEI(mContext);
}


public static String getMAC() {
    return mContext == null ? "" : UtilTools.getMac(mContext);
}


public static String getUDID() {
    // Generated lazily, so the first call may read and write the cache through mContext.
    if (StringUtils.isEmpty(mUDID)) {
        initUDID();
    }
    return mUDID;
}


public static void setmAppId(int mAppId) {
    RoSDK.mAppId = mAppId;
}


public static void setmAppKey(String mAppKey) {
    RoSDK.mAppKey = mAppKey;
}


public static void setLogined(boolean mLogined) {
    RoSDK.mLogined = mLogined;
}


/**
 * 设置登出监听器
 *
 * @param logoutListener
 */
public static void setLogoutListener(LogoutListener logoutListener) {
    mLogoutListener = logoutListener;
}


public static LogoutListener getLogoutListener() {
    return mLogoutListener;
}


public static PayListener getPayListener() {
    return mPayListener;
}


public static PayFKBean getPayListenerByPayFKBean() {
    return payFKBean;
}


/**
 * Passes url, params, url_type and title as extras; callers use url_type 1 for payment or
 * verification and 2 for the user center. NEW_TASK is added, and mContext must be set.
 */
public static void startHWebViewActivity(String url, String params, int url_type, String title) {
    Intent intent = new Intent(mContext, H5WebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("params", params);
    intent.putExtra("url_type", url_type);
    intent.putExtra("title", title);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
}


@Deprecated
public static void loginout() {
    Logger.e("登出");
    // Clears the login flag and current user fields before closing activities, so the logout
    // listener sees logged-out state.
    mLogined = false;
    Consts.CUR_UID = "";
    Consts.CUR_USERNAME = "";
    hideFloatingView();
    UtilTools.closeAllActivity();
    LogoutListener listener = getLogoutListener();
    if (listener != null) {
        listener.onLogout();
    }
}

/**
 * The finally block runs even when unbindService throws and the catch returns, so the service
 * reference and singleton are always cleared; mContext, appId and appKey stay set.
 */
public static void destroy() {
    Logger.d("sdk执行destroy");
    mPayListener = null;
    mLogined = false;
    UtilTools.closeAllActivity();
    try {
        mContext.unbindService(mServiceConnection);
    } catch (Exception e) {
        return;
    } finally {
        mFloatViewService = null;
        mPJSDK = null;
    }

}

public static int getChannelId() {
    Logger.i("=====>" + mContext);
    if (mContext == null) {
        return 0;
    }
    // A nonzero manifest value wins; for example, manifest 0 and setChannelId(7) give 7, and
    // without a context the result is 0.
    int channelId = UtilTools.getChannelIdFromManifest(mContext);
    if (channelId == 0) {
        channelId = channelID;
    }
    return channelId;
}

public static void setChannelId(int mChannelID) {
    channelID = mChannelID;
}

/**
 * 上传玩家信息数据
 *
 * @param roleInfo
 */
public static void uploadPlayInfo(RoleInfo roleInfo, final UploadPlayInfoListener listener) {
    // When not logged in, only the login dialog opens; listener is used without a null check on
    // the missing-role branch, and a valid role is uploaded on a separate UploadPlayInfoTask
    // thread.
    if (!mLogined) {
        doLogin(null, isTitleClose);
    } else if (roleInfo == null || roleInfo.isEmpty()) {
        listener.onFailure("缺少玩家信息");
    } else {
        new UploadPlayInfoTask(roleInfo, listener).start();
    }
}
}
