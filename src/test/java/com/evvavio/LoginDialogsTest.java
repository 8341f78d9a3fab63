/*
 * Tests the plug-in's login dialog: its links to H5 pages, third-party login through the page's
 * JavaScript interface, the customer center and its phone call, the login and register form
 * checks, and the ad popup shown after login. openLoginDialog is the shared entry; it runs init,
 * waits for the cached configuration and opens the dialog. The popup rules are checked through
 * each user's count in shared preferences, stored as count, underscore, date, and through the rows
 * AdDao reads from the ad_pop table.
 */
package com.evvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.dialog.ADPopwindowDialog;
import com.evvavio.center.sdk.dialog.CustomerCenterDialog;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.utils.AdDao;
import com.evvavio.center.sdk.utils.AppCacheUtils;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.TimerUtils;
import com.evvavio.center.sdk.utils.UtilTools;
import com.evvavio.sdk.EvvaVioCenterUser;
import com.evvavio.sdk.YHSDK;
import com.github.kevinsawicki.http.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login dialog's links and the customer center, opened from the plug-in's login dialog, and the rules of
 * its dialogs: the form checks and the ad popup after login.
 */
public class LoginDialogsTest extends SdkTestBase {

    private MainDialog openLoginDialog() throws Exception {
        // The dialog reads the configuration that openGame caches; init reports before it answers.
        EvvaVioCenterUser user = initPlugin();
        waitFor("configuration", () -> !AppCacheUtils.get(game).getString("configuration").isEmpty());
        user.login();
        return waitForDialog(MainDialog.class);
    }

    @Test
    public void linksOpenTheirPagesAndThirdPartyLogsIn() throws Exception {
        MainDialog dialog = openLoginDialog();
        assertEquals("游戏中心", text(dialog, "pj_main_title_text"));
        assertEquals(View.VISIBLE, view(dialog, "pj_main_title_text").getVisibility());
        click(dialog, "pj_main_login_forget");
        // Each link starts H5WebViewActivity with its own url_type: 4 for the forgotten password,
        // 5 for the agreement, and 6 for third-party login.
        assertPage(nextStarted(), 4, "https://sdkapi.gamecenter.example//wap/user/findPassword.do");
        click(dialog, "pj_main_regist_protect");
        assertPage(nextStarted(), 5, "https://sdkapi.gamecenter.example/pages/agreement.htm");
        ((ViewGroup) view(dialog, "pj_main_login_third")).getChildAt(0).performClick();
        // The intent from the first third-party button is kept and used below to build the page.
        Intent third = nextStarted();
        assertPage(third, 6, "https://api.sdkhost.example/third/login.do");

        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, third).setup().get();
        WebView web = (WebView) page.findViewById(ResourceUtils.getId(page, "pj_h5_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.sdkhost.example/third/login.do?"));
        assertEquals("QQ登录", ((TextView) page.findViewById(ResourceUtils.getId(page, "pj_h5_title"))).getText());
        // The page's HTML is fetched directly, and the two quoted arguments of its thirdLogin call
        // are taken out and passed to the JavaScript interface as the WebView would.
        Matcher reported = Pattern.compile("thirdLogin\\('([^']*)', '([^']*)'\\)")
                .matcher(HttpRequest.get("https://api.sdkhost.example/third/login.do").body());
        assertTrue(reported.find());
        ((H5WebViewActivity.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("pjsdk"))
                .thirdLogin(reported.group(1), reported.group(2));
        // The interface call must log in the third-party user, send the second argument as the
        // token to /user/token.do, and finish the page.
        waitForResult("4:qqplayer01");
        assertEquals(reported.group(2), lastRequest("/user/token.do").params.get("token"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void customerCenterShowsContactsAndCalls() throws Exception {
        click(openLoginDialog(), "pj_main_login_customer");
        CustomerCenterDialog center = waitForDialog(CustomerCenterDialog.class);
        final TextView phone = (TextView) view(center, "tv_customer_phone");
        // The contacts arrive from a request, so the wait ends once the phone text is filled.
        waitFor("contacts", () -> "Tel: 4001234567".equals(phone.getText().toString()));
        assertEquals("QQ: 800012345", text(center, "tv_customer_qq"));
        // Without CALL_PHONE, the tap only toasts and starts nothing; after the permission is
        // granted, the same tap starts ACTION_CALL to the shown number.
        phone.performClick();
        assertEquals("请到设置里面进行应用的授权", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void loginAndRegisterFormChecks() throws Exception {
        MainDialog dialog = openLoginDialog();
        // Each case breaks one rule and keeps the rest valid: a 5-character user name is under 6,
        // and a 5-character password is under 6.
        String[][] login = {{"abcde", "secret1", "请输入6-15位用户名"}, {"player01", "12345", "请输入6-30位密码"}};
        for (String[] c : login) {
            type(dialog, "pj_main_login_username", c[0]);
            type(dialog, "pj_main_login_password", c[1]);
            click(dialog, "pj_main_login_entry");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        click(dialog, "pj_main_title_regist");
        // Register cases: 16 characters is over 15, a space is not allowed, a 31-character
        // password is over 30, # counts as special, the passwords differ, and finally all fields
        // are valid but the agreement is not accepted.
        String[][] reg = {{"player0123456789", "secret1", "secret1", "请输入6-15位用户名"},
                {"player 01", "secret1", "secret1", "账号包含不合法字符"},
                {"player01", "secret1234567890123456789012345", "", "请输入6-30位密码"},
                {"player01", "secret#1", "secret#1", "密码不能包含特殊字符"},
                {"player01", "secret1", "secret2", "两次输入的密码不一致"},
                {"player01", "secret1", "secret1", "必须接受用户协议"}};
        for (String[] c : reg) {
            type(dialog, "pj_main_regist_username", c[0]);
            type(dialog, "pj_main_regist_password", c[1]);
            type(dialog, "pj_main_regist_repassword", c[2]);
            click(dialog, "pj_main_regist_entry");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No failing form case may reach the server.
        assertNull(lastRequest("/user/login.do"));
        assertNull(lastRequest("/user/reg.do"));
    }

    @Test
    public void adPopupAtMostThreeTimesADayPerUser() {
        // Counts are kept per user name: three shows are allowed, the fourth is refused, and
        // another user is unaffected.
        Consts.CUR_USERNAME = "counter01";
        assertTrue(ADPopwindowDialog.canShow(game));
        assertTrue(ADPopwindowDialog.canShow(game));
        assertTrue(ADPopwindowDialog.canShow(game));
        assertFalse(ADPopwindowDialog.canShow(game));
        Consts.CUR_USERNAME = "counter02";
        assertTrue(ADPopwindowDialog.canShow(game));
        Consts.CUR_USERNAME = "counter01";
        // A count of 3 from an earlier day resets, so canShow passes and stores 1 with today's
        // date.
        UtilTools.put2Sp(game, "counter01_popup", "3_20000101");
        assertTrue(ADPopwindowDialog.canShow(game));
        assertEquals("1_" + TimerUtils.getToday(), UtilTools.get4Sp(game, "counter01_popup"));
    }

    @Test
    public void adPopupDontShowAgainBox() throws Exception {
        EvvaVioCenterUser user = loginPlugin("adviewer1", "secret1");
        ADPopwindowDialog ad = waitForDialog(ADPopwindowDialog.class);
        assertEquals("新服开启", text(ad, "pj_dialog_adpop_title"));
        click(ad, "pj_dialog_adpop_close");
        AdDao ads = new AdDao(game);
        // Closing without the box keeps the ad's row; with the box checked, the row is deleted.
        assertEquals(1, ads.query().size());

        YHSDK.getInstance().getResults().clear();
        user.login();
        click(waitForDialog(MainDialog.class), "pj_main_login_entry");
        waitForResult("4:adviewer1");
        ad = waitForDialog(ADPopwindowDialog.class);
        ((CheckBox) view(ad, "pj_dialog_adpop_checkbox")).setChecked(true);
        click(ad, "pj_dialog_adpop_close");
        assertTrue(ads.query().isEmpty());
    }

    @Test
    public void adPopupStoredOnAnEarlierDayShowsAgainTheNextDay() throws Exception {
        EvvaVioCenterUser user = loginPlugin("adviewer2", "secret2");
        click(waitForDialog(ADPopwindowDialog.class), "pj_dialog_adpop_close");
        // A day passes: the stored row and the user's daily count belong to an earlier day.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("pj_sdk.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Giving both the stored row and the user's count an earlier date makes them look a day
        // old.
        db.execSQL("UPDATE ad_pop SET date = ?", new Object[]{"20000101"});
        db.close();
        UtilTools.put2Sp(game, "adviewer2_popup", "1_20000101");

        YHSDK.getInstance().getResults().clear();
        user.login();
        click(waitForDialog(MainDialog.class), "pj_main_login_entry");
        waitForResult("4:adviewer2");
        assertEquals("新服开启", text(waitForDialog(ADPopwindowDialog.class), "pj_dialog_adpop_title"));
        // Showing again on the new day leaves exactly one stored row, not a second one beside the
        // old.
        assertEquals(1, new AdDao(game).query().size());
    }

    private static void assertPage(Intent intent, int urlType, String url) {
        assertEquals(H5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Default 0; every expected type here is nonzero, so a missing extra fails.
        assertEquals(urlType, intent.getIntExtra("url_type", 0));
        assertEquals(url, intent.getStringExtra("url"));
    }
}
