/*
 * Connects the game-facing YHSDK to RoSDK through one singleton that moves through a state
 * machine: default, initing, inited, login, logined. initSDK first reads the YH_ params, then
 * calls RoSDK.initialize on the UI thread. Its callback sets the state and replays a login that
 * was deferred. login, pay and switchLogin check the state and the network before they call RoSDK.
 * Outcomes reach the game through YHSDK.onResult codes and the login, logout and quit callbacks.
 * After a successful init, a background thread sends a device activation request.
 */
package com.evvavio.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.bean.PayInfoBean;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.bean.UserBean;
import com.evvavio.center.sdk.dialog.JurisdictionDialog;
import com.evvavio.center.sdk.listener.InitializeListener;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;
import com.evvavio.sdk.ui.GameExitDialog;
import com.evvavio.sdk.utils.EvvaVioHttpUtils;
import com.evvavio.sdk.utils.phone.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvvaVioCenterSDK {

    // 整个sdk状态
    enum SDKState {
        /**
         * Order matters here, because login and pay compare ordinals. StateInited and later count
         * as initialised, and only StateLogined passes the pay check. Inserting a constant shifts
         * those comparisons.
         */
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    /**
     * Written by initSDK, login, logout and the RoSDK callbacks, and read through ordinal
     * comparisons in login and pay.
     */
    private SDKState state = SDKState.StateDefault;

    private String appKey;
    private int appID;

    /**
     * Set when login() is called before init completes. The success branch of the init callback
     * clears it and calls login() once.
     */
    private boolean loginAfterInit = false;
    /**
     * Passed straight to RoSDK.initialize.
     */
    private boolean showSplash = true;

    /**
     * Passed as the second argument of RoSDK.doLogin.
     */
    private boolean misTitleClose = false;

    private static boolean isUsingDCT = false;
    private static String DCTAppkey;
    /**
     * Becomes true only in uploadUid, when the server reply has data.active equal to 0.
     */
    private boolean isUploadUid = false;
    private int code;

    /**
     * Stored on login success and sent in the dataeyeReport JSON.
     */
    private String userName;
    /**
     * Copied into YHLogger.DEBUG_MODES at the start of every initSDK run.
     */
    private  boolean DEBUG_MODES=false;

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this nested class,
     * and class initialisation makes that thread-safe without locks.
     */
    public static class EvvaVioCenterSDKInstance {
        private static final EvvaVioCenterSDK INSTANCE = new EvvaVioCenterSDK();
    }

    public static EvvaVioCenterSDK getInstance() {
        return EvvaVioCenterSDKInstance.INSTANCE;

    }

    /**
     * Params are parsed first because initSDK() reads appID, appKey, showSplash and DEBUG_MODES
     * from the fields set here.
     */
    public void initSDK(SDKParams params) {

        parseSDKParams(params);

        initSDK();
    }

    /**
     * Only stores values. Changes take effect on the next initSDK() call.
     */
    public void parseSDKParams(SDKParams params) {
        appID = params.getInt("YH_AppID");
        appKey = params.getString("YH_AppKey");
        showSplash = params.getBoolean("YH_ShowSplash");
        misTitleClose = params.getBoolean("YH_TitleClose");
        DEBUG_MODES=params.getBoolean("YH_DEBUG_MODES");
    }

    /**
     * Sets StateIniting at once and returns before the init result. The callback later sets
     * StateInited or resets to StateDefault. The activity callback is registered right away on the
     * calling thread, whether or not init later succeeds.
     */
    private void initSDK() {
        Log.e("evvavio", "DEBUG_MODES==" + DEBUG_MODES);
        if(DEBUG_MODES){
            YHLogger.DEBUG_MODES=true;
        }else {
            YHLogger.DEBUG_MODES=false;
        }
        YHLogger.getInstance().setTesting(4086, 1, "initSDK()");
        state = SDKState.StateIniting;
        YHLogger.getInstance().i("initSDK()");
        YHLogger.getInstance().i("==appID=" + appID + "----showSplash=" + showSplash);
        try {
            // 异步-------------------
            YHLogger.getInstance().setTesting(4086, 1, "==appID" + appID + "--showSplash" + showSplash);
            YHLogger.getInstance().i("init==" + YHSDK.getInstance().getContext());
            // Activity.runOnUiThread runs the Runnable immediately when already on the UI thread.
            // Otherwise it runs later, and its exceptions no longer reach this try.
            YHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoSDK.initialize(YHSDK.getInstance().getContext(),appID,appKey, showSplash, new InitializeListener() {

                        @Override
                        public void initback(int result) {
                            // Only result 0 counts as success. Any other value returns the state
                            // to StateDefault, so a later login() starts initSDK again.
                            if (result == 0) {
                                state = SDKState.StateInited;
                                YHLogger.getInstance().setTesting(4086, 1, "==初始化成功");
                                YHLogger.getInstance().e("============初始化成功");
                                YHSDK.getInstance().onResult(1, "初始化成功");
                                // The flag is cleared before login() so the deferred request runs
                                // exactly once. The state is already StateInited here, so login()
                                // goes straight to RoSDK.
                                if (loginAfterInit) {
                                    loginAfterInit = false;
                                    login();
                                }
                                // activation() makes a blocking HTTP request, so it gets its own
                                // thread instead of holding up the thread this callback arrives
                                // on.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                       activation();
                                    }
                                }).start();

                            } else {
                                state = SDKState.StateDefault;
                                YHSDK.getInstance().onResult(2, "初始化失败");
                            }
                        }
                    });
                }
            });

            // Ties the RoSDK floating view to activity visibility: shown on resume, hidden on
            // stop. A result for the overlay permission request calls RoSDK.onInitalize(false).
            YHSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    RoSDK.showFloatingView();
                    super.onResume();
                }

                @Override
                public void onStop() {
                    RoSDK.hideFloatingView();
                    super.onStop();
                }

                @Override
                public void onPause() {
                    super.onPause();
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    if (requestCode == JurisdictionDialog.OVERLAY_PERMISSION_REQ_CODE) {
                        RoSDK.onInitalize(false);
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown synchronously land here. Resetting to StateDefault lets a
            // later login() retry init.
            e.printStackTrace();
            state = SDKState.StateDefault;
            YHSDK.getInstance().onResult(2, "初始化失败");
            YHLogger.getInstance().setTesting(4086, 4, "初始化失败=>" + e.getMessage());
        }
    }

    /**
     * Example: with state StateIniting, ordinal 1 is less than StateInited's 2, so the request is
     * stored and initSDK runs again, and the init callback replays it. Without network, code 0 is
     * reported and the state is unchanged. Otherwise the state becomes StateLogin before
     * RoSDK.doLogin.
     */
    public void login() {
        if (state.ordinal() < SDKState.StateInited
                .ordinal()) {
            loginAfterInit = true;
            initSDK();
            return;
        }
        if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
            YHSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        try {
            Log.e("evvavio", "-----login-------");
            state = SDKState.StateLogin;
            RoSDK.doLogin(new LoginListener() {
                @Override
                public void onSuccess(UserBean userbean) {
                    super.onSuccess(userbean);
                    // The name is kept for dataeyeReport and reported with code 4. The token goes
                    // separately to YHSDK.onLoginResult.
                    state = SDKState.StateLogined;
                    userName=userbean.getUserName();
                    YHLogger.getInstance().setTesting(4086, 1, "Login success...");

                    YHLogger.getInstance().i("Login success...");
                    YHSDK.getInstance().onResult(4, userbean.getUserName());
                    YHSDK.getInstance().onLoginResult(userbean.getToken());

                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    // Failure and cancel both fall back to StateInited and report code 5, so
                    // login() can be retried without re-initialising.
                    state = SDKState.StateInited;
                    YHLogger.getInstance().setTesting(4086, 1, "Login onFailure...");

                    YHLogger.getInstance().i("Login onFailure...");
                    YHSDK.getInstance().onResult(5, "Login onFailure...");
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    state = SDKState.StateInited;
                    YHLogger.getInstance().setTesting(4086, 1, "Login onCancel...");

                    YHLogger.getInstance().i("Login onCancel...");
                    YHSDK.getInstance().onResult(5, "Login onCancel...");
                }
            },misTitleClose);

        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous exception from doLogin also falls back to StateInited, with its
            // message prefixed to the code 5 report.
            state = SDKState.StateInited;
            Log.e("evvavio", "-----login-------" + e.getMessage());
            YHSDK.getInstance().onResult(5, e.getMessage() + "Login onError...");
        }
    }

    /**
     * Only StateLogined is stepped back to StateInited; other states stay as they are.
     * YHSDK.onLogout still runs in every state, unless doLogout throws, which skips it.
     */
    public void logout() {

    	// 注销
    	try {
    		RoSDK.doLogout();
    		if (state == SDKState.StateLogined) {
    			state = SDKState.StateInited;
    		}
    		YHSDK.getInstance().onLogout();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public void pay(YHPayParams params) {
        // Only StateLogined passes this check. Earlier states, including inited but not logged in,
        // get code 2, and no RoSDK call is made.
        if (state.ordinal() < SDKState.StateLogined.ordinal()) {
            YHSDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
            YHSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

    	// 支付
        try {
            PayInfoBean payInfoBean= new PayInfoBean();
            YHLogger.getInstance().e("CpOrderID="+params.getOrderID() );
            YHLogger.getInstance().e("Extension="+ params.getExtension());
            YHLogger.getInstance().e("Price=" + params.getPrice());
            YHLogger.getInstance().e("ProductName=" + params.getProductName());
            YHLogger.getInstance().e("ProductDesc=" + params.getProductDesc());
            YHLogger.getInstance().e("ServerId=" + params.getServerId());
            YHLogger.getInstance().e("ServerName=" + params.getServerName());
            YHLogger.getInstance().e("RoleId=" + params.getRoleId());
            YHLogger.getInstance().e("RoleName=" + params.getRoleName());
            YHLogger.getInstance().e("getProductId=" + params.getProductId());

            payInfoBean.setCpOrderID(params.getOrderID());
            // Money is the String.valueOf text of getPrice(), so its format follows that getter's
            // type.
            payInfoBean.setMoney(String.valueOf(params.getPrice()));
            payInfoBean.setProductName(params.getProductName());
            payInfoBean.setProductDesc(params.getProductDesc());
            payInfoBean.setServerID(params.getServerId());
            payInfoBean.setServerName(params.getServerName());
            payInfoBean.setRoleID(params.getRoleId());
            payInfoBean.setRoleName(params.getRoleName());
            // A null extension is sent as the four-letter text "null", not as null.
            payInfoBean.setExtension(params.getExtension()==null? "null":params.getExtension());
            YHLogger.getInstance().e("=======支付测试====");
            // Success reports code 10. Failure and cancel-or-error both report 11, as does a
            // synchronous exception below. Paying never changes the state.
            RoSDK.doPay(payInfoBean, new PayListener() {

                @Override
                public void onPaysSuccess(PayFKBean payfkbean) {
                    YHLogger.getInstance().i("========支付成功=========");
                    YHSDK.getInstance().onResult(10, "pay success");
                    YHLogger.getInstance().setTesting(4086, 1, "pay success");
                }

                @Override
                public void onPaysFailure() {
                    YHLogger.getInstance().i("========pay onPayFailure=========");
                    YHSDK.getInstance().onResult(11, "pay onPayFailure");
                    YHLogger.getInstance().setTesting(4086, 1, "pay onPayFailure");

                }

                @Override
                public void onPaysCancelOrError() {
                    YHLogger.getInstance().i("========pay cancelled===== 取消支付====");
                    YHSDK.getInstance().onResult(11, "pay cancelled.");
                    YHLogger.getInstance().setTesting(4086, 1, "pay cancelled");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            YHSDK.getInstance().onResult(11, e.getMessage() + "--pay error");
        }
    }

    public void submitExtraData(UserExtraData uInfo) {
        // Null input is dropped with no result callback.
        if(uInfo!=null){
            try {
                String level=uInfo.getRoleLevel();
                // Only an all-blank level becomes "0". The untrimmed text is what gets parsed: "
                // " becomes "0", but " 12" is not blank, so Integer.valueOf(" 12") throws and the
                // catch reports code 26. A null level also throws here and lands in the same
                // catch.
                if(TextUtils.isEmpty(level.trim())){
                    level="0";
                }
                Log.e("evvavio", "level=" + level);
                // Server ID is passed as its String.valueOf text.
                RoleInfo roleinfo=new RoleInfo(uInfo.getRoleName(), Integer.valueOf(level), String.valueOf(uInfo.getServerID()), uInfo.getMoneyNum());
                RoSDK.uploadPlayInfo(roleinfo, new UploadPlayInfoListener() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        YHLogger.getInstance().i("----------->>> 提交扩展数据成功：" + s);
                        YHSDK.getInstance().onResult(25, "--user info submit onSuccess--");
                    }

                    @Override
                    public void onFailure(String s) {
                        super.onFailure(s);
                        YHLogger.getInstance().e("扩展参数提交失败"+s);
                        YHSDK.getInstance().onResult(26, "--user info submit onFailure--");
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                YHLogger.getInstance().e("扩展参数提交失败"+e.getMessage());
                YHSDK.getInstance().onResult(26, "--user info submit onFailure--");

            }
        }

    }

    public void switchLogin() {
        // The network is checked first so the account-switch callback does not fire when no login
        // can start. login() then applies its own state and network checks.
        if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
            YHSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
            return;
        }
        YHSDK.getInstance().onSwitchAccount();
        login();
    }

    /**
     * Confirming tears down RoSDK (hides the float, logs out, destroys), notifies YHSDK, finishes
     * the activity and ends the process with System.exit(0). Cancelling only dismisses the dialog
     * and notifies YHSDK.
     */
    public void exitSDK() {
        try {
            final GameExitDialog mGameExitDialog=new GameExitDialog(YHSDK.getInstance().getContext());
            mGameExitDialog.setPositiveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGameExitDialog.dismiss();
                    RoSDK.hideFloatingView();
                    RoSDK.doLogout();
                    RoSDK.destroy();
                    YHSDK.getInstance().onSureQuitResult();
                    YHSDK.getInstance().getContext().finish();
                    // System.exit(0) ends the process, so nothing queued after this click runs.
                    System.exit(0);
                }
            });

            mGameExitDialog.setNegativeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGameExitDialog.dismiss();
                    YHSDK.getInstance().onCancelQuitResult();
                }
            });
            mGameExitDialog.show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the same teardown runs without asking the
            // player.
            e.printStackTrace();
            RoSDK.hideFloatingView();
            RoSDK.doLogout();
            RoSDK.destroy();
            YHSDK.getInstance().onSureQuitResult();
            YHSDK.getInstance().getContext().finish();
            System.exit(0);
        }
    }

    /**
     * Runs on the thread started from the init callback. The response is ignored, and any
     * exception, such as from a device query, is only printed.
     */
    private void activation() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Appending "" turns the channel value into a String whatever its type.
            String cid = YHSDK.getInstance().getCurrChannel() + "";
            String model = PhoneInfoUtil.getPhoneModel();
            String mac = PhoneInfoUtil.getMAC(YHSDK.getInstance().getContext());
            String imei = PhoneInfoUtil.getIMEI(YHSDK.getInstance().getContext());
            String udid = PhoneInfoUtil.getUDID(YHSDK.getInstance().getContext());
            YHLogger.getInstance().e("cid==" + cid);
            YHLogger.getInstance().e("model==" + model);
            YHLogger.getInstance().e("mac==" + mac);
            YHLogger.getInstance().e("imei==" + imei);
            YHLogger.getInstance().e("udid==" + udid);
            params.put("cid", cid);
            params.put("imei", imei);
            params.put("mac", mac);
            params.put("model", model);
            params.put("udid", udid);
            EvvaVioHttpUtils.httpGet("https://third.sdk.vendor.example:8680/api/deviceActive.do", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the channel and suid with an empty uid, then parses the reply as JSON. A null token, a
     * non-JSON reply or a missing data/active key ends in the catch, and isUploadUid stays
     * unchanged.
     */
    private void uploadUid() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String cid = YHSDK.getInstance().getCurrChannel() + "";
            String userId = YHSDK.getInstance().getUToken().getSuid() + "";

            YHLogger.getInstance().e("cid==" + cid);
            YHLogger.getInstance().e("userId==" + userId);
            YHLogger.getInstance().e("uid==");
            params.put("cid", cid);
            params.put("userId", userId);
            params.put("uid", "");

            String getResult = EvvaVioHttpUtils.httpGet("https://third.sdk.vendor.example:8680/api/dataEyeUid.do", params);
            // The reply must be a JSON object with a nested "data" object holding an integer
            // "active".
            JSONObject obj = new JSONObject(getResult);
            JSONObject objData = obj.getJSONObject("data");
            int active = objData.getInt("active");
            if (active == 0) {
                isUploadUid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object from userName, suid, channel and the step as code, and sends its text
     * as the single report parameter.
     */
    private void dataeyeReport(int step) {
        try {
            String reportJson = "{}";
            // A JSONException leaves reportJson as "{}", and that text is still sent. A null token
            // instead throws outside this handler and skips the request entirely.
            try {
                JSONObject report = new JSONObject();
                report.put("userName", userName);
                report.put("uid", YHSDK.getInstance().getUToken().getSuid());
                report.put("cid", YHSDK.getInstance().getCurrChannel());
                report.put("code", step);
                reportJson = report.toString();
            } catch (JSONException e) {
                YHLogger.getInstance().e("error exception:" + e.getMessage());
            }
            YHLogger.getInstance().e("report==" + reportJson);

            Map<String, String> params = new HashMap<String, String>();
            params.put("report", reportJson);
            EvvaVioHttpUtils.httpGet("https://third.sdk.vendor.example:8680/api/dataeyeReport.do", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
