package com.evvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.PayInfoBean;
import com.evvavio.center.sdk.bean.UserBean;
import com.evvavio.center.sdk.dialog.BaseDialog;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.dialog.QuickRegisterSuccessDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.task.LoginTask;
import com.evvavio.center.sdk.utils.UtilTools;
import com.evvavio.sdk.EvvaVioCenterUser;
import com.evvavio.sdk.YHSDK;
import com.evvavio.stubs.SdkServer;
import com.github.kevinsawicki.http.HttpRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Login, the remembered account, register and the guest account, and a login answer without data. */
public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginThroughPlugin() throws Exception {
        assertTrue(HttpRequest.post("https://api.sdkhost.example/user/reg.do")
                .form("userName", "player02").form("password", "secret2").ok());
        YHSDK.getInstance().onAuthResult(null);
        EvvaVioCenterUser user = initPlugin();
        user.login();
        MainDialog dialog = waitForDialog(MainDialog.class);
        type(dialog, "pj_main_login_username", "player02");
        type(dialog, "pj_main_login_password", "wrong99");
        click(dialog, "pj_main_login_entry");
        // A wrong password leaves the dialog open and only records the failure result, so the same
        // dialog can retry.
        waitForResult("5:Login onFailure...");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        type(dialog, "pj_main_login_password", "secret2");
        click(dialog, "pj_main_login_entry");
        waitForResult("4:player02");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        dialog.dismiss(); // again, as a game closing it would
        assertEquals("player02", UtilTools.getUserNameList().get(0));
        // The plain password goes out on a password login; the saved token is used only for
        // remembered accounts (see the next test).
        assertEquals("secret2", lastRequest("/user/login.do").params.get("password"));
        assertFalse(UtilTools.getTokenByUserName("player02").isEmpty());
        // The version dialog, the floating view and the token check all follow a successful login,
        // but the last two arrive later, so the test polls for them.
        assertNotNull(shown(VersionAndAuthenticationDialog.class));
        waitFor("floating view", () -> floatView() != null && floatView().getVisibility() == View.VISIBLE);
        waitFor("token verified", () -> YHSDK.getInstance().getUToken() != null);
    }

    @Test
    public void rememberedAccountLogsInByToken() throws Exception {
        // keeper01's token is taken now, before a second login could replace it, to compare with
        // the token login below.
        EvvaVioCenterUser user = loginPlugin("keeper01", "secret1");
        String token = UtilTools.getTokenByUserName("keeper01");
        user.login();
        register(waitForDialog(MainDialog.class), "keeper02", "secret2");
        waitForResult("4:keeper02");

        user.login();
        MainDialog dialog = waitForDialog(MainDialog.class);
        // The newest account is prefilled, and the password field shows the fixed mask text
        // instead of the stored password.
        assertEquals("keeper02", text(dialog, "pj_main_login_username"));
        assertEquals("YHSDKPWD", text(dialog, "pj_main_login_password"));
        click(dialog, "pj_main_login_expand");
        ListView list = (ListView) view(dialog, "pj_main_login_userlist");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 1 is keeper01 because the list puts the newest account first, with keeper02 at row
        // 0.
        list.performItemClick(null, 1, 1);
        assertEquals("keeper01", text(dialog, "pj_main_login_username"));
        assertEquals("YHSDKPWD", text(dialog, "pj_main_login_password"));

        // Clearing both logs means the asserts below see only what this one click caused.
        SdkServer.clearRequests();
        YHSDK.getInstance().getResults().clear();
        click(dialog, "pj_main_login_entry");
        waitForResult("4:keeper01");
        // The remembered account logs in by posting its saved token, and no password login is
        // sent.
        assertEquals(token, lastRequest("/user/token.do").params.get("token"));
        assertNull(lastRequest("/user/login.do"));
    }

    @Test
    public void registerThroughRoSDK() throws Exception {
        initPlugin();
        // A one-element array lets the anonymous listener hand the user back to the test thread.
        final UserBean[] user = new UserBean[1];
        RoSDK.doLogin(new LoginListener() {
            @Override
            public void onSuccess(UserBean bean) {
                user[0] = bean;
            }
        }, false);
        MainDialog dialog = waitForDialog(MainDialog.class);
        register(dialog, "maker001", "secret1");
        // Registration answers on a background request, so the listener is polled instead of being
        // read at once.
        waitFor("registered", () -> user[0] != null);
        assertEquals("maker001", user[0].getUserName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", lastRequest("/user/reg.do").params.get("password"));
        // The token the listener receives is the one saved under the new name.
        assertEquals(user[0].getToken(), UtilTools.getTokenByUserName("maker001"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneKeyGuestAccount() throws Exception {
        initPlugin().login();
        MainDialog dialog = waitForDialog(MainDialog.class);
        click(dialog, "pj_main_title_regist");
        click(dialog, "pj_main_regist_onekey");
        // Without the agreement box ticked, one-key register stops at this toast.
        assertEquals("必须接受用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(dialog, "pj_main_regist_agreement")).setChecked(true);
        click(dialog, "pj_main_regist_onekey");
        // Looked up among all shown dialogs, since the quick-register dialog may not be the latest
        // one.
        QuickRegisterSuccessDialog quick = waitShown(QuickRegisterSuccessDialog.class);
        String name = text(quick, "pj_quick_regist_username");
        String password = text(quick, "pj_quick_regist_password");
        // The guest account is already logged in under the generated name before any phone number
        // is given.
        waitForResult("4:" + name);
        assertFalse(password.isEmpty());
        assertNotNull(lastRequest("/user/random.do"));

        // Ten digits are rejected before any request is made; the eleven-digit number below is
        // accepted.
        type(quick, "pj_quick_regist_phone", "1380013800");
        click(quick, "pj_quick_regist_send");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("/sms/sendUserInfo.do"));
        type(quick, "pj_quick_regist_phone", "13800138000");
        click(quick, "pj_quick_regist_send");
        waitFor("user info sent", () -> lastRequest("/sms/sendUserInfo.do") != null);
        Map<String, String> sent = lastRequest("/sms/sendUserInfo.do").params;
        // The three sent fields are joined into one string, so a single assert shows all of them
        // on failure.
        assertEquals(name + " " + password + " 13800138000",
                sent.get("userName") + " " + sent.get("password") + " " + sent.get("mobile"));
    }

    @Test
    public void loginAnswerWithoutDataLogsOut() throws Exception {
        loginPlugin("nodata01", "secret1");
        final boolean[] failed = new boolean[1];
        // That endpoint's answer carries no login data, which the task treats as a failure. The
        // other arguments are an empty parameter map and a bare BaseDialog.
        new LoginTask(game, "https://api.sdkhost.example/sms/sendUserInfo.do", new HashMap<String, String>(),
                new LoginListener() {
                    @Override
                    public void onFailure() {
                        failed[0] = true;
                    }
                }, new BaseDialog(game), 0).start();
        waitFor("login failure", () -> failed[0]);
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        // The failure clears the saved token of the user who was logged in.
        assertEquals("", UtilTools.getTokenByUserName("nodata01"));
        // With no login left, the user center opens the login dialog instead of starting an
        // activity.
        RoSDK.doUCenter();
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainDialog);
    }

    @Test
    public void payStartedByTheLoginListenerGoesOutAsTheNewUser() throws Exception {
        loginPlugin("before01", "secret1");
        // Paying inside onSuccess checks which session the SDK holds at the moment it calls the
        // game back.
        RoSDK.doLogin(new LoginListener() {
            @Override
            public void onSuccess(UserBean bean) {
                RoSDK.doPay(new PayInfoBean(), new SessionRulesTest.Recorder());
            }
        });
        register(waitForDialog(MainDialog.class), "after01", "secret2");
        waitFor("order", () -> lastRequest("/uc/pay/getOrder.do") != null);
        // The order carries after01's token, so the session has already switched when the listener
        // runs.
        assertEquals(UtilTools.getTokenByUserName("after01"), lastRequest("/uc/pay/getOrder.do").params.get("token"));
    }
}
