/*
 * Runs one whole game session against the SDK inside Robolectric and prints what each step
 * produced: init with splash, register, logout and login, the float menu, pay, role upload, logout
 * and exit. After each step, report waits for the expected YHSDK result and request paths. It then
 * prints the dialogs, latest toast, results and paths seen since the previous report, and clears
 * the results and recorded requests so each report sees only its own step. dialogsSeen and
 * toastsSeen carry the position reached from one report to the next. open and close swap the game
 * activity for the H5 page the SDK started and back, driving both lifecycles by hand.
 */
package com.evvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.dialog.SplashDialog;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.ConfigurableFloatView;
import com.evvavio.sdk.EvvaVioCenterPay;
import com.evvavio.sdk.EvvaVioCenterUser;
import com.evvavio.sdk.SDKParams;
import com.evvavio.sdk.UserExtraData;
import com.evvavio.sdk.YHPayParams;
import com.evvavio.sdk.YHSDK;
import com.evvavio.sdk.ui.GameExitDialog;
import com.evvavio.stubs.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A game's session with the SDK, Robolectric as the host. Run: mvn -B test -Dtest=GameExample */
public class GameExample extends SdkTestBase {

    private final YHSDK yh = YHSDK.getInstance();
    /**
     * Dialog and toast counts at the last report; only dialogs and toasts beyond these counts are
     * printed the next time.
     */
    private int dialogsSeen, toastsSeen;

    @Test
    public void playsAGameSession() throws Exception {
        // With overlays refused, init first shows the overlay prompt, which the session closes
        // below.
        ShadowSettings.setCanDrawOverlays(false);
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("YH_AppID", "1001");
        settings.put("YH_AppKey", "stubkey");
        settings.put("YH_ShowSplash", "true");
        yh.init(game, new SDKParams(settings));

        say("== init");
        EvvaVioCenterUser user = new EvvaVioCenterUser(game);
        EvvaVioCenterPay pay = new EvvaVioCenterPay(game);
        // At this point the latest dialog is the overlay prompt; closing it lets init go on.
        click(ShadowDialog.getLatestDialog(), "iv_delete");
        say("  overlay prompt shown, closed");
        Dialog splash = waitForDialog(SplashDialog.class);
        // Advancing the main looper by 2 seconds runs the delayed dismissal of the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        say("  splash shown, closed after 2 s: " + !splash.isShowing());
        // Init must produce its success result and all three of these requests before the session
        // moves on.
        report("1:初始化成功", "/sdk/openGame.do", "/sdk/gameUpdate.do", "/api/deviceActive.do");

        say("== register on the register tab");
        user.login();
        register(waitForDialog(MainDialog.class), "player01", "secret1");
        report("4:player01", "/user/reg.do", "/sdk/openFloat.do");
        closePrompts();
        say("== logout, then log in on the login tab");
        user.logout();
        user.login();
        MainDialog login = waitForDialog(MainDialog.class);
        // Selects the login tab before its fields are filled.
        click(login, "pj_main_title_login");
        type(login, "pj_main_login_username", "player01");
        type(login, "pj_main_login_password", "secret1");
        click(login, "pj_main_login_entry");
        report("4:player01", "/user/login.do");
        closePrompts();

        say("== float menu");
        ConfigurableFloatView floatView = floatView();
        ViewGroup menu = (ViewGroup) floatView.findViewById(id("ll_menu"));
        // The tap below needs both menu entries added and the float view visible.
        waitFor("menu", () -> menu.getChildCount() == 2 && floatView.getVisibility() == View.VISIBLE);
        // The float view's first child is tapped to open the menu, whose visibility and entry
        // names are asserted next.
        floatView.getChildAt(0).performClick();
        String names = text(menu.getChildAt(0), "pj_float_item_name") + ", " + text(menu.getChildAt(1), "pj_float_item_name");
        say("  float tapped, menu: " + names);
        assertTrue(menu.getVisibility() == View.VISIBLE && names.equals("用户中心, 礼包"));
        menu.getChildAt(1).performClick();
        // Tapping the second entry starts the page titled 礼包, which open then checks against the
        // page title.
        close(open("礼包"));
        report(null, "/stat/statMenuClick.do");

        say("== pay");
        YHPayParams params = new YHPayParams();
        params.setOrderID("cp-0001");
        params.setPrice(6);
        params.setProductName("60钻石");
        params.setRoleName("剑客");
        // Pay starts an H5 page. playPage runs the call its HTML makes, and the report expects a
        // pay-failure result plus the order and page requests.
        pay.pay(params);
        ActivityController<H5WebViewActivity> page = open("支付");
        say("  its HTML calls pjsdk." + playPage(page.get()) + "(): called");
        close(page);
        report("11:pay onPayFailure", "/uc/pay/getOrder.do", "/pay/page.do");

        say("== role upload");
        UserExtraData role = new UserExtraData();
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        user.submitExtraData(role);
        // Submitting role data must give the submit-success result and a request to the exit
        // statistics path.
        report("25:--user info submit onSuccess--", "/stat/exit.do");

        say("== logout");
        user.logout();
        report("logout");
        say("  float hidden: " + (floatView.getVisibility() != View.VISIBLE));

        say("== exit");
        user.exit();
        GameExitDialog exit = waitForDialog(GameExitDialog.class);
        report(null);
        // The confirm button of the exit dialog leads to System.exit. clickTrappingExit returns
        // the status that was passed, so the test can still assert it and the finishing game.
        int status = clickTrappingExit(viewWithText(exit.getWindow().getDecorView(), "确定"));
        say("  confirmed: System.exit(" + status + "), game finishing: " + game.isFinishing());
        report("sureQuit");
        assertTrue(status == 0 && game.isFinishing());
    }

    /** Waits for a YHSDK result (null: none) and requests, then prints what came back since the last report. */
    private void report(String result, String... paths) throws Exception {
        // With a null result only the paths are waited for. The label joins the result and paths
        // to name the wait.
        waitFor(result + Arrays.toString(paths),
                () -> paths().containsAll(Arrays.asList(paths)) && (result == null || yh.getResults().contains(result)));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // dialogsSeen marks where the previous report stopped, so this sublist holds only the new
        // dialogs.
        for (Dialog d : dialogs.subList(dialogsSeen, dialogs.size())) {
            say("  dialog: " + d.getClass().getSimpleName() + " '" + firstText(d.getWindow().getDecorView()) + "'");
        }
        // Only the latest toast text is printed, even when several toasts appeared since the last
        // report.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            say("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String r : yh.getResults()) {
            say("  YHSDK: " + r);
        }
        for (String path : paths()) {
            say("  stand-in got: " + path);
        }
        dialogsSeen = dialogs.size();
        toastsSeen = ShadowToast.shownToastCount();
        // Without this clearing, a request or result from an earlier step could satisfy a later
        // step's wait.
        yh.getResults().clear();
        SdkServer.clearRequests();
    }

    private static List<String> paths() {
        // Paths under /img/ are dropped, so image loads are neither waited for nor printed.
        return SdkServer.requests().stream().map(r -> r.path).filter(p -> !p.startsWith("/img/")).collect(Collectors.toList());
    }

    /** Closes the bind-phone prompt and the ad popup, as a player would. */
    private void closePrompts() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each shown dialog is checked for either close button. isShowing is checked again
            // before each click, because the first click may already have dismissed the dialog.
            for (String close : new String[]{"imgbtn_authentication_close", "pj_dialog_adpop_close"}) {
                if (d.isShowing() && view(d, close) != null) {
                    click(d, close);
                }
            }
        }
        say("  bind prompt and ad popup closed");
    }

    /** Builds the page the SDK started, as Android would, and stops the game behind it. */
    private ActivityController<H5WebViewActivity> open(String title) throws Exception {
        Intent[] started = {null};
        // Takes the next activity started through the application. It is stored in an array so the
        // lambda can set it.
        waitFor(title, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The game is paused and stopped both in Robolectric and in YHSDK, as when a new activity
        // covers it.
        controller.pause().stop();
        yh.onPause();
        yh.onStop();
        ActivityController<H5WebViewActivity> page = Robolectric.buildActivity(H5WebViewActivity.class, started[0]).setup();
        View root = page.get().getWindow().getDecorView();
        String url = shadowOf((WebView) root.findViewById(id("pj_h5_webview"))).getLastLoadedUrl();
        assertEquals(title, text(root, "pj_h5_title"));
        // The query string is cut off, so only the page address is printed.
        say("  page opened: " + title + " " + url.replaceAll("\\?.*", ""));
        return page;
    }

    /** Closes a page (unless it finished itself) and brings the game back. */
    private void close(ActivityController<H5WebViewActivity> page) {
        idle();
        // A page that has already finished itself is not finished a second time.
        if (!page.get().isFinishing()) {
            page.get().finish();
        }
        page.pause().stop().destroy();
        // restart and then resume is the path a stopped activity takes back to the front, and
        // YHSDK gets the matching onResume.
        controller.restart().resume();
        yh.onResume();
        idle();
        say("  page closed, game resumed");
    }

    private int id(String name) {
        return ResourceUtils.getId(game, name);
    }

    private String text(View root, String id) {
        return ((TextView) root.findViewById(id(id))).getText().toString();
    }

    private static String firstText(View v) {
        String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        // Depth-first search. The loop goes on only while no non-empty text has been found, so the
        // first TextView with text in layout order wins. A tree with no text gives an empty
        // string.
        for (int i = 0; t.isEmpty() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t = firstText(((ViewGroup) v).getChildAt(i));
        }
        return t;
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
