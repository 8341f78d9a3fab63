/*
 * Posts login parameters to a given url and turns the reply into a logged-in session. doLogin()
 * shows a progress dialog from onStart. On a reply carrying a data object it dismisses the owning
 * dialog, fills a UserBean, records the session in RoSDK and Consts, stores tokens, tells the
 * LoginListener, caches pop-up ads and shows the floating view. A reply without data, a server
 * failure and an exception all end in LoginListener.onFailure and cleanUserInfo(). onFinish clears
 * the third-party flag and closes the progress dialog; one constructor sets the login type, the
 * other marks a quick login.
 */
package com.evvavio.center.sdk.task;

import android.content.Context;
import android.widget.Toast;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.AdPopBean;
import com.evvavio.center.sdk.bean.NoticeBean;
import com.evvavio.center.sdk.bean.UserBean;
import com.evvavio.center.sdk.dialog.ADPopwindowDialog;
import com.evvavio.center.sdk.dialog.BaseDialog;
import com.evvavio.center.sdk.dialog.LoginingDialog;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.dialog.QuickRegisterSuccessDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.utils.AdDao;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.NoticeDao;
import com.evvavio.center.sdk.utils.UtilTools;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登录的任务类
 */
public class LoginTask implements BaseTask {

    /**
     * Used for toasts, the phone-binding dialog, the pop-up check and both DAOs.
     */
    private Context mContext;

    /**
     * Owning dialog; onStart, onFinish and the success path call it without a null check, so a
     * task needs one to run.
     */
    private BaseDialog mDialog;

    private Map<String, String> params;

    private String url;
    private LoginListener loginListener;
    //创建本地保存公告的类
    private NoticeDao mNoticeDao;
    private AdDao mAdDao;
    /**
     * Copied onto the bean on success; it stays 0 when the quick-login constructor is used.
     */
    private int type = 0;
    /**
     * Set only by the second constructor; when true, success shows the generated credentials in a
     * quick-register dialog.
     */
    private boolean isQuickLogin;

    private boolean isChangeAccount;

    /**
     * Normal login: the caller picks the type stored on the bean, and isQuickLogin stays false.
     */
    public LoginTask(Context context, String url, Map<String, String> params,
                     LoginListener loginListener, BaseDialog mainDialog, int type) {
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.loginListener = loginListener;
        this.mDialog = mainDialog;
        this.type = type;
        mNoticeDao = new NoticeDao(context);
        mAdDao = new AdDao(context);
    }

    /**
     * Quick-login variant: type stays 0 unless the quick-register step replaces it with 2.
     */
    public LoginTask(Context context, boolean isQuickLogin, String url, Map<String, String> params,
                     LoginListener loginListener, BaseDialog mainDialog) {
        this.isQuickLogin = isQuickLogin;
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.loginListener = loginListener;
        this.mDialog = mainDialog;
        mNoticeDao = new NoticeDao(context);
        mAdDao = new AdDao(context);
    }

    /**
     * 清除当前用户的登录信息
     */
    private void cleanUserInfo() {
        // Blanks the token for whatever name Consts.CUR_USERNAME holds now; in this class only a
        // successful login updates that name, so after a failure it is still the earlier user.
        UtilTools.saveUserToken(Consts.CUR_USERNAME, "");
        RoSDK.setLogined(false);
        // Only a MainDialog has a password field to clear; other dialog types are left unchanged.
        if (mDialog != null && mDialog instanceof MainDialog) {
            ((MainDialog) mDialog).cleanPassword();
        }
    }

    /**
     * 登录请求
     */
    private void doLogin() {
        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onSuccess(JSONObject response, String message) throws JSONException {
                super.onSuccess(response, message);
                // optJSONObject yields null instead of throwing when data is absent or not an
                // object, which routes to the failure branch with code -1.
                final JSONObject json = response.optJSONObject("data");
                if (json != null) {

                    mDialog.dismiss();

                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    final UserBean bean = new UserBean();
                    // optString gives an empty string and optInt gives 0 for missing fields, so
                    // building the bean never throws.
                    bean.setUserName(json.optString("userName"));
                    bean.setToken(json.optString("token"));
                    bean.setUid(json.optString("uid"));
                    bean.setUserID(json.optInt("userId"));
                    bean.setNickname(json.optString("niceName"));
                    bean.setEmail(json.optString("email"));
                    bean.setActiveTime(json.optString("activeTime"));
                    bean.setCreatedTime(json.optString("createdTime"));
                    bean.setMobile(json.optString("mobile"));
                    bean.setPassword(json.optString("password"));


                    RoSDK.setLogined(true);

                    // The bean takes the constructor's type whichever branch runs; for example,
                    // type 1 gives a bean of type 1, and the quick-login step below can still
                    // replace it with 2.
                    if (type == 2) {

                        bean.setType(type);
                    } else if (type == 1) {
                        bean.setType(type);
                    } else {

                        bean.setType(type);
                    }

                    // A quick login sets type 2 and shows the username and password, but only when
                    // RoSDK has a context to show the dialog in.
                    if (isQuickLogin) {
                        if (RoSDK.getContext() != null) {

                            bean.setType(2);
                            new QuickRegisterSuccessDialog(RoSDK.getContext(), bean.getUserName(), bean.getPassword()).show();
                        }
                    }
                    // Blanked after the quick-register dialog has taken its values, so the bean
                    // that is stored and passed to the listener carries no password.
                    bean.setPassword("");

                    // An empty mobile, which includes a missing field because optString returned
                    // an empty string, prompts the user to bind a phone.
                    if (bean.getMobile().isEmpty()) {
                        VersionAndAuthenticationDialog authenDialog = new VersionAndAuthenticationDialog(mContext);
                        authenDialog.setPromptType(VersionAndAuthenticationDialog.PROMPT_BIND);
                        authenDialog.show();
                    }

                    Logger.i("Consts.CUR_UID==" + bean.getUid());
                    // These globals identify the session for later requests; the pay and
                    // role-report tasks, for example, look up the token stored under
                    // Consts.CUR_USERNAME.
                    Consts.CUR_USERNAME = bean.getUserName();
                    Consts.CUR_UID = bean.getUid();
                    Consts.LOGIN_USEID = bean.getUserID();
                    // With remember-password on, each entry in accounts gets its token saved and
                    // its name added to the list, and then the current user's token is saved.
                    // Otherwise only an empty token is saved for the current user.
                    if (Consts.IS_REMEMBER_PASSWORD) {
                        JSONArray accounts = json.optJSONArray("accounts");
                        if (accounts != null) {
                            for (int i = 0, len = accounts.length(); i < len; i++) {
                                JSONObject object = accounts.optJSONObject(i);
                                if (object != null) {
                                    String userName = object.optString("userName");
                                    String token = object.optString("token");
                                    UtilTools.saveUserToken(userName, token);
                                    UtilTools.updateUserNameList(userName);
                                }
                            }
                        }
                        UtilTools.saveUserToken(bean.getUserName(), bean.getToken());
                        // Third-party logins still store the token but are not added to the
                        // username list.
                        if (!Consts.IS_THIRD_PART) {
                            UtilTools.updateUserNameList(bean.getUserName());
                        }
                    } else {
                        UtilTools.saveUserToken(bean.getUserName(), "");
                        if (!Consts.IS_THIRD_PART) {
                            UtilTools.updateUserNameList(bean.getUserName());
                        }
                    }
                    // The listener runs once the current user and its token are stored, so a
                    // request it starts in onSuccess goes out as this user.
                    if (loginListener != null) {
                        loginListener.onSuccess(bean);
                    }
                    // An empty array is skipped as well, because isNull reports true for an index
                    // that does not exist.
                    JSONArray ad = json.optJSONArray("popWindow");
                    if (ad != null) {
                        if (!ad.isNull(0)) {


                            int size = ad.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject adJson = ad.optJSONObject(i);
                                if (adJson != null) {

                                    AdPopBean adBean = new AdPopBean();
                                    adBean.setId(adJson.optString("id"));
                                    adBean.setTitle(adJson.optString("title"));
                                    adBean.setUrl(adJson.optString("url"));
                                    adBean.setTitleIcon(adJson.optString("titleIcon"));
                                    // A result of zero or less means the id is new, so repeated
                                    // logins do not store the same ad twice.
                                    if (mAdDao.queryExist(adBean.id) <= 0) {
                                        mAdDao.add(adBean);
                                    }
                                }
                            }
                            // After delOutData, only the first stored ad is offered, and only when
                            // ADPopwindowDialog.canShow allows it for mContext; the dialog itself
                            // is built on RoSDK's context.
                            mAdDao.delOutData();
                            ArrayList<AdPopBean> adList = mAdDao.query();
                            if (adList != null && adList.size() > 0) {

                                final ADPopwindowDialog adDialog = new ADPopwindowDialog(RoSDK.getContext(), adList.get(0));
                                if (ADPopwindowDialog.canShow(mContext)) {
                                    adDialog.show();
                                }
                            }
                        }
                    }

                    RoSDK.showFloatingView();

                } else {
                    // Treated as a failure, so the listener hears onFailure and the user info is
                    // cleared just as for a server error.
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // The listener is told first; then the stored token is cleared and the server
                // message is shown.
                if (loginListener != null) {

                    loginListener.onFailure();
                }
                cleanUserInfo();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Resets the flag that suppressed username-list updates, so the next login starts
                // as non-third-party.
                Consts.IS_THIRD_PART = false;
                mDialog.dismissProgressDialog();
            }

            @Override
            public void onExcetion(String message) {
                super.onExcetion(message);
                if (loginListener != null) {
                    loginListener.onFailure();

                }
                cleanUserInfo();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is built on the owning dialog's context and is closed again
                // in onFinish.
                mDialog.buildProgressDialog(new LoginingDialog(mDialog.getContext())).show();
            }
        });
    }

    //保存公告到本地
    private void saveNotice(ArrayList<NoticeBean> list) {
        // A notice is added for the current user only when query finds no record matching its
        // navId, id and time.
        for (NoticeBean ft : list) {
            if (mNoticeDao.query(Consts.CUR_USERNAME, ft.navId, ft.id, ft.time) <= 0) {
                mNoticeDao.add(Consts.CUR_USERNAME, ft.id, ft.navId, ft.time);
            }
        }
    }


    @Override
    public void start() {
        doLogin();
    }

    @Override
    public void end() {

    }
}
