/*
 * Drives the plug-in the way a game does after logging in, then checks what each action leaves
 * behind: logout and account switch, the user center, the float view's touch handling, pay page
 * outcomes, role upload and the exit dialog. Results are read from several places: the SDK's
 * current user name in Consts, the reports YHSDK collects in order, the activity intents that get
 * started, and the requests SdkServer records. The YHSDK results list keeps growing across calls
 * within a test, so some checks look for a single entry or count how often one appears. drag,
 * waitForFloat, menu and payPage are shared helpers that turn touch, wait and pay steps into
 * single calls.
 */
package com.evvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.ConfigurableFloatView;
import com.evvavio.sdk.EvvaVioCenterPay;
import com.evvavio.sdk.EvvaVioCenterUser;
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

import java.util.Collections;

/** Logout, the user center, the float menu, pay, role upload and exit, reached as a game does after logging in through the plug-in. */
public class SessionTest extends SdkTestBase {

    @Test
    public void logoutClearsTheSessionAndSwitchLoginAsksAgain() throws Exception {
        EvvaVioCenterUser user = loginPlugin("logout01", "secret1");
        ConfigurableFloatView floatView = waitForFloat();
        // Opening the user center starts H5WebViewActivity, and the test builds that activity from
        // the started intent so it can later check that logout finishes it.
        RoSDK.doUCenter();
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, nextStarted()).setup().get();
        SessionRulesTest.Recorder recorder = new SessionRulesTest.Recorder();
        RoSDK.setLogoutListener(recorder);
        // The listener is set on RoSDK, not on this test, so the finally block clears it even if
        // logout throws; otherwise the recorder would stay registered for later tests.
        try {
            user.logout();
        } finally {
            RoSDK.setLogoutListener(null);
        }
        // After logout the user name is empty, the float view is hidden, the open page is
        // finishing, and both the listener and the aggregator got exactly one logout report.
        assertEquals("", Consts.CUR_USERNAME);
        assertEquals(View.GONE, floatView.getVisibility());
        assertTrue(page.isFinishing());
        assertEquals("[logout]", recorder.calls.toString());
        assertTrue(YHSDK.getInstance().getResults().contains("logout"));

        // The latest dialog is captured before switchLogin so that assertNotSame proves a new
        // MainDialog appeared, rather than finding the one left from the first login.
        Dialog before = ShadowDialog.getLatestDialog();
        user.switchLogin();
        assertNotSame(before, waitForDialog(MainDialog.class));
        assertTrue(YHSDK.getInstance().getResults().contains("switchAccount"));
    }

    @Test
    public void userCenterNeedsALogin() throws Exception {
        initPlugin();
        // With no one logged in, the user center opens the MainDialog login dialog instead of a
        // page, and the test registers through that dialog.
        RoSDK.doUCenter();
        register(waitForDialog(MainDialog.class), "center01", "secret1");
        waitFor("login", () -> "center01".equals(Consts.CUR_USERNAME));
        RoSDK.doUCenter();
        Intent page = nextStarted();
        // Once logged in, the same call starts a page with url_type 2; the expected URL keeps its
        // doubled slash, because SdkServer collapses repeated slashes only in the paths it
        // records.
        assertEquals(2, page.getIntExtra("url_type", 0));
        assertEquals("https://sdkapi.example//wap/index.do", page.getStringExtra("url"));
    }

    @Test
    public void floatingViewMenuDragCollapseAndLifecycle() throws Exception {
        loginPlugin("float01", "secret1");
        ConfigurableFloatView floatView = waitForFloat();
        View logo = floatView.getChildAt(0);
        ViewGroup menu = menu(floatView);
        // The first child is the logo; a drag back to (1, 1) acts as a tap, so the first tap opens
        // the menu and the second closes it.
        drag(logo, 1, 1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        drag(logo, 1, 1);
        assertEquals(View.GONE, menu.getVisibility());

        int width = game.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // Releasing left of the middle snaps x to 0 and releasing right of it snaps x to the full
        // width. With a width of 320, a drop at 80 gives 0 and a drop at 240 gives 320.
        drag(logo, width / 4, 300);
        assertEquals(0, at.x);
        drag(logo, width * 3 / 4, 300);
        assertEquals(width, at.x);
        // y is 299, not 300, because the press was at y 1 and the finger then moved to 300. A
        // drag, unlike a tap, leaves the menu closed.
        assertEquals(299, at.y);
        assertEquals(View.GONE, menu.getVisibility());

        drag(logo, 1, 1);
        // The time is taken at release so the test can require that the opened menu stays up for
        // more than 5.5 seconds before it closes by itself.
        long released = System.currentTimeMillis();
        assertEquals(View.VISIBLE, menu.getVisibility());
        waitFor("collapse", () -> menu.getVisibility() == View.GONE);
        assertTrue(System.currentTimeMillis() - released > 5500);
        ImageView icon = floatView.findViewById(ResourceUtils.getId(game, "pj_float_view_icon_imageView"));
        // The last drag left the view at the right edge, so its icon is the right-side image.
        assertEquals(ResourceUtils.getDrawableId(game, "pj_image_float_right"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        drag(logo, 1, 1);
        // The second menu item starts a page with url_type 5 and the gift URL. Its statMenuClick
        // report arrives only after the click returns, so the test polls until the request shows
        // up, then checks that menuID is "2".
        menu.getChildAt(1).performClick();
        Intent item = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(5, item.getIntExtra("url_type", 0));
        assertEquals("https://api.sdkhost.example/wap/gift.do", item.getStringExtra("url"));
        waitFor("menu click report", () -> !requestsTo("/stat/statMenuClick.do").isEmpty());
        assertEquals("2", requestsTo("/stat/statMenuClick.do").get(0).params.get("menuID"));

        // The aggregator forwards lifecycle calls to the plug-in's activity callback: onStop hides
        // the float view and onResume shows it again.
        YHSDK.getInstance().onStop();
        assertEquals(View.GONE, floatView.getVisibility());
        YHSDK.getInstance().onResume();
        assertEquals(View.VISIBLE, floatView.getVisibility());

        // A float view shown directly, before any menu data exists, must take a tap without
        // throwing; the test passes if nothing throws here.
        ConfigurableFloatView noMenu = new ConfigurableFloatView(game);
        noMenu.show();
        drag(noMenu.getChildAt(0), 1, 1); // touched before any menu came
        noMenu.destroy();
    }

    @Test
    public void payPageAnswersReachTheGame() throws Exception {
        loginPlugin("payer01", "secret1");
        EvvaVioCenterPay pay = new EvvaVioCenterPay(game);
        // payPage places order cp-7 at price 6, and getOrder.do receives both values as strings.
        ActivityController<H5WebViewActivity> page = payPage(pay, "支付");
        SdkServer.Request order = requestsTo("/uc/pay/getOrder.do").get(0);
        assertEquals("cp-7", order.params.get("cpOrderID"));
        assertEquals("6", order.params.get("money"));
        // The page for an unpaid order calls payFailure, which reaches the game as code 11 and
        // finishes the page; the test then runs the rest of the lifecycle to close it.
        playPage(page.get());
        waitForResult("11:pay onPayFailure");
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        page = payPage(pay, "支付");
        // The order id is the part of the pay URL after "orderID="; once it is marked paid, the
        // page calls paySuccess and the game gets code 10.
        SdkServer.setPaid(page.getIntent().getStringExtra("url").replaceAll(".*orderID=", ""));
        playPage(page.get());
        waitForResult("10:pay success");

        // Destroying a pay page that gave no answer reports a cancellation. A count of exactly 1
        // also shows that the earlier page, which failed and was then destroyed, added no
        // cancellation of its own.
        payPage(pay, "支付").pause().stop().destroy();
        waitForResult("11:pay cancelled.");
        assertEquals(1, Collections.frequency(YHSDK.getInstance().getResults(), "11:pay cancelled."));

        // With real-name required, getOrder answers IDStatus 1, so the page that opens is the bind
        // URL titled 实名认证 instead of the pay page.
        SdkServer.setRealName(true);
        assertTrue(payPage(pay, "实名认证").getIntent().getStringExtra("url").startsWith("https://api.sdkhost.example/idcard/tobind.do?orderID="));
    }

    @Test
    public void roleUploadSendsTheTokenAndReportsTheServerAnswer() throws Exception {
        EvvaVioCenterUser user = loginPlugin("role01", "secret1");
        UserExtraData data = new UserExtraData();
        data.setRoleName("勇者");
        data.setRoleLevel("12");
        data.setServerID(3);
        user.submitExtraData(data);
        // The stand-in answers success only for a token it gave out, and it knows this one user.
        waitForResult("25:--user info submit onSuccess--");
        // The role fields go to /stat/exit.do; roleLever is the parameter name the server
        // receives, spelled as it stands, and the level and server id arrive as strings.
        SdkServer.Request sent = requestsTo("/stat/exit.do").get(0);
        assertEquals("勇者|12|3", sent.params.get("roleName") + "|" + sent.params.get("roleLever") + "|" + sent.params.get("roleServer"));

        // reset forgets every token, so the same upload is now refused and reaches the game as
        // code 26.
        SdkServer.reset();
        user.submitExtraData(data);
        waitForResult("26:--user info submit onFailure--");
        SessionRulesTest.Recorder recorder = new SessionRulesTest.Recorder();
        // RoSDK's own upload call with the now unknown token passes the server's expiry message to
        // the listener's failure callback.
        RoSDK.uploadPlayInfo(new RoleInfo("勇者", 12, "3", 0), recorder);
        waitFor("upload failure", () -> !recorder.calls.isEmpty());
        assertEquals("[failure:登录已过期，请重新登录]", recorder.calls.toString());
    }

    @Test
    public void exitDialogCancelsOrQuits() throws Exception {
        EvvaVioCenterUser user = loginPlugin("exit01", "secret1");
        ConfigurableFloatView floatView = waitForFloat();
        user.exit();
        GameExitDialog dialog = waitForDialog(GameExitDialog.class);
        // Cancel closes the dialog, and the last report the game receives is cancelQuit.
        viewWithText(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancelQuit", YHSDK.getInstance().getResults().get(YHSDK.getInstance().getResults().size() - 1));

        user.exit();
        dialog = waitForDialog(GameExitDialog.class);
        // Confirming exits with status 0, as captured by clickTrappingExit. It also hides the
        // float view, clears the user name, unbinds at least one service connection, reports
        // sureQuit and finishes the game activity.
        assertEquals(0, clickTrappingExit(viewWithText(dialog.getWindow().getDecorView(), "确定")));
        assertEquals(View.GONE, floatView.getVisibility());
        assertEquals("", Consts.CUR_USERNAME);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        assertTrue(YHSDK.getInstance().getResults().contains("sureQuit"));
        assertTrue(game.isFinishing());
    }

    private static ViewGroup menu(View floatView) {
        // The menu container is found by its resource name, looked up through the float view's own
        // context.
        return floatView.findViewById(ResourceUtils.getId(floatView.getContext(), "ll_menu"));
    }

    private static ConfigurableFloatView waitForFloat() throws Exception {
        // floatView() is called again on each check because it can return null until the view has
        // been shown; the wait ends only once both menu items from openFloat.do are present.
        waitFor("float view with its menu", () -> floatView() != null
                && floatView().getVisibility() == View.VISIBLE && menu(floatView()).getChildCount() == 2);
        return floatView();
    }

    /** Presses at (1, 1), moves to (x, y) and releases there: a tap when x and y are 1. */
    private static void drag(View view, int x, int y) {
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1, 1}, {MotionEvent.ACTION_MOVE, x, y}, {MotionEvent.ACTION_UP, x, y}};
        for (int[] step : steps) {
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, so step[1]
            // and step[2] become the touch point. Each event is recycled after it is dispatched.
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], step[1], step[2], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
    }

    /** Pays through the plug-in and opens the page the SDK starts, checking its title. */
    private ActivityController<H5WebViewActivity> payPage(EvvaVioCenterPay pay, String title) throws Exception {
        YHPayParams params = new YHPayParams();
        params.setOrderID("cp-7");
        params.setPrice(6);
        params.setProductName("钻石");
        pay.pay(params);
        // A one-element array lets the lambda keep the intent it polled, since nextStarted returns
        // null until the pay page has been started.
        Intent[] started = {null};
        waitFor("pay page", () -> (started[0] = nextStarted()) != null);
        assertEquals(1, started[0].getIntExtra("url_type", 0));
        assertEquals(title, started[0].getStringExtra("title"));
        // The controller is returned after setup so callers can play the page and later pause,
        // stop and destroy it.
        return Robolectric.buildActivity(H5WebViewActivity.class, started[0]).setup();
    }
}
