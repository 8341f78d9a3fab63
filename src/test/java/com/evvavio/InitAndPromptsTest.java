/*
 * Tests SDK initialization and the prompts that init and login can raise: the overlay prompt, the
 * splash, the bind-phone and real-name prompts, the forced update dialog, the real-name form, and
 * the text printer. Outcomes are checked through recorded server requests, shown dialogs, toasts,
 * started intents and YHSDK's result list. Server answers are set per test through SdkServer
 * before the request they shape, for example setUpdate before initPlugin. assertPage holds the
 * intent extras that both prompts' pages must carry.
 */
package com.evvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.dialog.SplashDialog;
import com.evvavio.center.sdk.dialog.VAuthenDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.listener.InitializeListener;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.task.VersionSKTast;
import com.evvavio.center.sdk.utils.AppCacheUtils;
import com.evvavio.center.sdk.widget.TextViewPrinter;
import com.evvavio.sdk.EvvaVioCenterUser;
import com.evvavio.sdk.SDKParams;
import com.evvavio.sdk.YHSDK;
import com.evvavio.stubs.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Initialize and the prompts, and the init and version-check rules they rest on. */
public class InitAndPromptsTest extends SdkTestBase {

    /**
     * The result string that a successful init adds to YHSDK's result list.
     */
    private static final String INITED = "1:初始化成功";

    @Test
    public void initializeOpensGameChecksVersionAndReportsDevice() throws Exception {
        initPlugin();
        settle();
        // Device activation is awaited on its own before the other init requests and caches are
        // checked.
        waitFor("device activation", () -> lastRequest("/api/deviceActive.do") != null);
        assertTrue(lastRequest("/sdk/gameUpdate.do") != null);
        // With no channel id set, cid is sent as 0.
        assertEquals("0", lastRequest("/api/deviceActive.do").params.get("cid"));
        // openGame's answer is cached under the configuration key, and it must include the
        // third-party login list.
        assertTrue(AppCacheUtils.get(game).getString("configuration").contains("thirdPartyLogins"));
        // Init must leave exactly one service connection bound on the application.
        assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());
        // no update: no prompt
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void overlayPromptCloseOrOpenThenInitGoesOn() throws Exception {
        // With overlays refused, creating the user object shows a prompt and holds back the init
        // result until the prompt is closed.
        ShadowSettings.setCanDrawOverlays(false);
        new EvvaVioCenterUser(game);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(YHSDK.getInstance().getResults().contains(INITED));
        click(prompt, "iv_delete");
        waitForResult(INITED);

        YHSDK.getInstance().getResults().clear();
        // With isFloating true, the open button leads to the system overlay settings for this
        // package with request code 1, and the init result stays absent until that result comes
        // back.
        RoSDK.isFloating = true;
        new EvvaVioCenterUser(game);
        click(ShadowDialog.getLatestDialog(), "tv_open");
        IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        assertEquals("package:" + game.getPackageName(), settings.intent.getDataString());
        assertEquals(1, settings.requestCode);
        assertTrue(YHSDK.getInstance().getResults().isEmpty());
        // Passing request code 1 with RESULT_OK through YHSDK lets the held init finish.
        YHSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, null);
        waitForResult(INITED);
    }

    @Test
    public void splashShownForTwoSecondsWhenAsked() throws Exception {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("YH_AppID", "1001");
        settings.put("YH_AppKey", "stubkey");
        settings.put("YH_ShowSplash", "true");
        YHSDK.getInstance().init(game, new SDKParams(settings));
        initPlugin();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // The splash is still up after 1.9 s and gone after 2.1 s in all, which puts its delay
        // between those two values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(splash.isShowing());
    }

    @Test
    public void initializeOverloads() throws Exception {
        final List<Integer> back = new ArrayList<Integer>();
        // Records each code the listener receives. The list is compared as a string, so [0, 0]
        // means two callbacks, each with code 0.
        InitializeListener listener = back::add;
        // neither id nor key: nothing happens
        RoSDK.initialize(game, 0, "", listener);
        // App id 0 with an empty key must not call the listener at all.
        assertTrue(back.isEmpty());
        // channel overload: channel id sent, splash shown
        try {
            // Channel 7 must be sent as cid to openGame, and this call must show the splash.
            RoSDK.initialize(game, 1001, "stubkey", 7, true, listener);
            assertEquals("[0]", back.toString());
            assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
            waitFor("openGame", () -> lastRequest("/sdk/openGame.do") != null);
            assertEquals("7", lastRequest("/sdk/openGame.do").params.get("cid"));
        } finally {
            // The channel id is static, so it is reset here to keep later tests sending cid 0.
            RoSDK.setChannelId(0);
        }
        // isFloating false: no overlay prompt, init goes straight on
        ShadowSettings.setCanDrawOverlays(false);
        // With both flags false, no overlay prompt appears even though overlays are refused, so
        // the one shown dialog is still the splash from the call above.
        RoSDK.initialize(game, 1001, "stubkey", false, false, listener);
        assertEquals("[0, 0]", back.toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bindPhonePromptAfterLogin() throws Exception {
        loginPlugin("bindp01", "secret1");
        VersionAndAuthenticationDialog bind = waitShown(VersionAndAuthenticationDialog.class);
        // The expected title has a space on each side.
        assertEquals(" 绑定手机 ", text(bind, "tv_authentication_title"));
        assertTrue(text(bind, "tv_authentication_desc").startsWith("用户的安全首选"));
        click(bind, "but_yh_confirm");
        assertFalse(bind.isShowing());
        // Confirming closes the prompt and starts the H5 page for the bind URL with the extras
        // assertPage requires.
        assertPage(nextStarted(), Api.BIND_MOBILE, "绑定手机号");

        // A dialog built with the bind type must show the same title as the prompt raised after
        // login.
        VersionAndAuthenticationDialog typed = new VersionAndAuthenticationDialog(game, VersionAndAuthenticationDialog.PROMPT_BIND);
        typed.show();
        assertEquals(" 绑定手机 ", text(typed, "tv_authentication_title"));
    }

    @Test
    public void realNamePromptAfterInitWithAdImage() throws Exception {
        // Because no update applies, init goes past the update check to the real-name prompt.
        SdkServer.setUpdate("0", 0); // not above versionCode
        initPlugin();
        final VersionAndAuthenticationDialog prompt = waitShown(VersionAndAuthenticationDialog.class);
        assertEquals(" 实名认证 ", text(prompt, "tv_authentication_title"));
        // The ad image becomes visible only after the ad request answers and the image loads,
        // hence the wait before checking the request and bitmap.
        waitFor("ad image", () -> view(prompt, "img_authen_showad").getVisibility() == View.VISIBLE);
        assertTrue(lastRequest("/sdk/getADV.do") != null);
        assertTrue(((BitmapDrawable) ((ImageView) view(prompt, "img_authen_showad")).getDrawable()).getBitmap() != null);
        click(prompt, "but_yh_confirm");
        assertPage(nextStarted(), Api.BIND_AUTHEN_URL, "绑定身份证");
    }

    @Test
    public void versionAnswerWithoutDataIsReported() throws Exception {
        initPlugin();
        // An answer without data must end in onExcetion, not in onSuccess or onFailure, so the
        // list holds only the marker string.
        SdkServer.setNoData("/sdk/gameUpdate.do");
        List<Object> got = new CopyOnWriteArrayList<Object>();
        new VersionSKTast(new VersionAuthenListener() {
            public void onSuccess(JSONObject response, String msg, VersionBean bean) {
                got.add(bean);
            }

            public void onFailure(String msg) {
                got.add(msg);
            }

            public void onExcetion(Object msg) {
                got.add("exception");
            }
        }).requestVersion();
        waitFor("the version answer", () -> !got.isEmpty());
        assertEquals("[exception]", got.toString());
    }

    @Test
    public void printerStartsIndefinitelyAndStopsAtAnyTime() throws Exception {
        TextView text = new TextView(game);
        text.setText("温馨提示");
        // Stopping a printer that was never started must not throw.
        new TextViewPrinter(game, text, new ImageView(game), null).stopAnimation(); // before any start
        TextViewPrinter printer = new TextViewPrinter(game, text, new ImageView(game), null);
        printer.startAnimationIndefinitely();
        settle();
        // After the looper runs, the text has been replaced by styled text, which shows the
        // printer has started.
        assertTrue(text.getText() instanceof Spanned);
        printer.stopAnimation();
    }

    @Test
    public void forcedUpdatePromptDownloadsOrExits() throws Exception {
        // Version 99 with flag 1 gives a forced update: a non-cancelable dialog with update and
        // exit buttons and a hidden neutral button.
        SdkServer.setUpdate("99", 1);
        initPlugin();
        AlertDialog update = waitForDialog(AlertDialog.class);
        assertEquals("强制更新", shadowOf(update).getTitle());
        assertEquals("修复已知问题，优化游戏体验", shadowOf(update).getMessage());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals("更新", update.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("退出", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://api.sdkhost.example/download/game.apk", download.getDataString());
        // Choosing update opens the download URL in a viewer and leaves the game running.
        assertFalse(game.isFinishing());

        // Asking again must show a new dialog; choosing exit there finishes the game activity.
        RoSDK.requestVtAndAt();
        final AlertDialog first = update;
        waitFor("second prompt", () -> ShadowDialog.getLatestDialog() != first
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void realNameFormChecksNameAndIdNumber() throws Exception {
        initPlugin();
        VersionAndAuthenticationDialog prompt = new VersionAndAuthenticationDialog(game);
        prompt.setPromptType(VersionAndAuthenticationDialog.PROMPT_AUTHEN);
        prompt.show();
        click(prompt, "but_yh_confirm");
        VAuthenDialog form = waitForDialog(VAuthenDialog.class);
        // The cases run in order on the same form. A Latin name fails the name check, a
        // 10-character id number fails the id check, and a Chinese name with an 18-character id
        // passes with the toast 正常.
        String[][] cases = {
            {"Tom", "11010519491231002X", "请输入正确姓名"},
            {"张三", "1101051949", "身份证号错误，请重新输入"},
            {"张三", "11010519491231002X", "正常"},
        };
        for (String[] c : cases) {
            type(form, "yh_main_use_name", c[0]);
            type(form, "yh_main_use_nums", c[1]);
            click(form, "yh_main_req_entry");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static void assertPage(Intent page, String url, String title) {
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        // Both prompts add the same query with cid 0, so one expected params string serves both
        // pages.
        assertEquals("?flag=dobind&cid=0&", page.getStringExtra("params"));
        // -1 as the default makes a missing url_type extra fail instead of reading as 0.
        assertEquals(0, page.getIntExtra("url_type", -1));
        assertEquals(title, page.getStringExtra("title"));
    }
}
