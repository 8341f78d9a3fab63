package com.evvavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.service.FloatViewService;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.sdk.EvvaVioCenterPay;
import com.evvavio.sdk.EvvaVioCenterUser;
import com.evvavio.sdk.SDKParams;
import com.evvavio.sdk.YHSDK;
import com.evvavio.stubs.SdkServer;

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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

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
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(new Intent()));
        ShadowSettings.setCanDrawOverlays(true);
        YHSDK.getInstance().getResults().clear();
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("YH_AppID", "1001");
        settings.put("YH_AppKey", "stubkey");
        settings.put("YH_ShowSplash", "false");
        YHSDK.getInstance().init(game, new SDKParams(settings));
    }

    @After
    public void tearDownGame() {
        RoSDK.loginout();
        RoSDK.destroy();
        idle();
    }

    /** Runs what the main looper has due, and lets background requests land. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Starts the plug-in as the aggregator does and waits for its init result. */
    protected EvvaVioCenterUser initPlugin() throws Exception {
        EvvaVioCenterUser user = new EvvaVioCenterUser(game);
        new EvvaVioCenterPay(game);
        waitForResult("1:初始化成功");
        return user;
    }

    protected static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    /** Finds a view by its text, for dialogs built in code. */
    protected static View viewWithText(View root, String text) {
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
        return shadowOf(game).getNextStartedActivity();
    }
}
