package com.evvavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.service.FloatViewService;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.ConfigurableFloatView;
import com.evvavio.sdk.EvvaVioCenterPay;
import com.evvavio.sdk.EvvaVioCenterUser;
import com.evvavio.sdk.SDKParams;
import com.evvavio.sdk.YHSDK;
import com.evvavio.stubs.SdkServer;
import com.github.kevinsawicki.http.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Joins the SDK as a game does: the web-service stand-in, a plain Activity as the game, YHSDK with
 * its settings, and FloatViewService bound the way Android would bind it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected ActivityController<Activity> controller;
    protected Activity game;

    @Before
    public void setUpGame() throws Exception {
        SdkServer.start();
        SdkServer.reset();
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric finds no service for bindService on its own. This hands back the binder of a
        // FloatViewService set up here, as Android would after binding.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(new Intent()));
        // The floating view is only added when overlays are allowed.
        ShadowSettings.setCanDrawOverlays(true);
        RoSDK.isFloating = true; // as in a new process: an earlier init in this JVM cleared it
        // Results left by an earlier test would satisfy waitForResult too early.
        YHSDK.getInstance().getResults().clear();
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("YH_AppID", "1001");
        settings.put("YH_AppKey", "stubkey");
        settings.put("YH_ShowSplash", "false");
        YHSDK.getInstance().init(game, new SDKParams(settings));
    }

    @After
    public void tearDownGame() throws Exception {
        // Requests still queued by the test are let finish before logging out, so none answers
        // into the next test.
        settle();
        RoSDK.loginout();
        RoSDK.destroy();
        idle();
    }

    /** Runs what the main looper has due, and lets background requests land. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the requests still queued have answered (AsyncTask runs them one at a time), so
     * that none lands in the next test.
     */
    protected static void settle() throws Exception {
        // AsyncTask runs tasks one at a time, so this empty task finishes only after every task
        // queued before it. Its onPostExecute is posted to the main looper, which waitFor runs.
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }

            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitFor("pending requests", () -> done[0]);
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Fails after 15 s, naming what was awaited. Between checks it sleeps 20 ms and runs the
        // main looper, where background answers are posted.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected void waitForResult(final String result) throws Exception {
        waitFor("YHSDK result " + result, new Callable<Boolean>() {
            public Boolean call() {
                return YHSDK.getInstance().getResults().contains(result);
            }
        });
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static <T extends Dialog> T waitForDialog(final Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog counts, so an older dialog of the same type still showing
                // does not end the wait.
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The last showing dialog of that type, or null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        // Keeps the last match, so the most recently shown dialog wins.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    protected static <T extends Dialog> T waitShown(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> shown(type) != null);
        return shown(type);
    }

    /** Starts the plug-in as the aggregator does and waits for its init result. */
    protected EvvaVioCenterUser initPlugin() throws Exception {
        // Both plug-ins are built, as the aggregator does, before the init result is awaited.
        EvvaVioCenterUser user = new EvvaVioCenterUser(game);
        new EvvaVioCenterPay(game);
        waitForResult("1:初始化成功");
        return user;
    }

    /** Starts the plug-in, then registers and logs in through the login dialog as a player would. */
    protected EvvaVioCenterUser loginPlugin(String name, String password) throws Exception {
        EvvaVioCenterUser user = initPlugin();
        user.login();
        register(waitForDialog(MainDialog.class), name, password);
        waitForResult("4:" + name);
        return user;
    }

    protected static void register(MainDialog dialog, String name, String password) {
        click(dialog, "pj_main_title_regist");
        type(dialog, "pj_main_regist_username", name);
        type(dialog, "pj_main_regist_password", password);
        type(dialog, "pj_main_regist_repassword", password);
        ((CheckBox) view(dialog, "pj_main_regist_agreement")).setChecked(true);
        click(dialog, "pj_main_regist_entry");
    }

    /**
     * Clicks a view whose handler ends the game with System.exit, which would end the test JVM:
     * the exit is turned into an exception here, and its status returned (-1 when none came).
     */
    @SuppressWarnings("removal")
    protected static int clickTrappingExit(View button) {
        // Stays -1 when the click never calls System.exit.
        final int[] status = {-1};
        // checkPermission allows everything else while this manager is installed. The finally
        // block removes it so later code runs without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            button.performClick();
        } catch (SecurityException e) {
            // the game's exit
        } finally {
            System.setSecurityManager(null);
        }
        // Runs what the click posted before the status is returned.
        idle();
        return status[0];
    }

    protected static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Runs what the click posted, so toasts and new dialogs can be checked right after.
        idle();
    }

    /** Finds a view by its text, for dialogs built in code. */
    protected static View viewWithText(View root, String text) {
        // Depth-first, and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected Intent nextStarted() {
        // Takes the next started intent off the queue; null when none is left.
        return shadowOf(game).getNextStartedActivity();
    }

    /** The requests the stand-in received on that path, in order. */
    protected static List<SdkServer.Request> requestsTo(String path) {
        List<SdkServer.Request> found = new ArrayList<SdkServer.Request>();
        for (SdkServer.Request request : SdkServer.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The last request the stand-in received on that path, or null. */
    protected static SdkServer.Request lastRequest(String path) {
        List<SdkServer.Request> found = requestsTo(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The SDK's floating view among the windows, or null. */
    protected static ConfigurableFloatView floatView() {
        ConfigurableFloatView found = null;
        // Keeps the last match among the window views.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof ConfigurableFloatView) {
                found = (ConfigurableFloatView) view;
            }
        }
        return found;
    }

    /**
     * Plays a page as its script would (Robolectric's WebView runs none): fetches its HTML from the
     * stand-in, calls the pjsdk method it calls, and returns that method's name.
     */
    protected static String playPage(H5WebViewActivity page) throws Exception {
        WebView web = page.findViewById(ResourceUtils.getId(page, "pj_h5_webview"));
        // Fetches the page again from the URL the WebView last loaded.
        String html = HttpRequest.get(shadowOf(web).getLastLoadedUrl()).body();
        // Only calls without arguments, like pjsdk.name(), are matched, and the first one in the
        // page is played.
        Matcher call = Pattern.compile("pjsdk\\.(\\w+)\\(\\)").matcher(html);
        assertTrue(html, call.find());
        Object pjsdk = shadowOf(web).getJavascriptInterface("pjsdk");
        // Called by reflection because the interface's type depends on the page.
        pjsdk.getClass().getMethod(call.group(1)).invoke(pjsdk);
        idle();
        return call.group(1);
    }
}
