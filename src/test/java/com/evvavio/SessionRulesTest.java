package com.evvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.bean.PayInfoBean;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.LogoutListener;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;
import com.evvavio.sdk.EvvaVioCenterPay;
import com.evvavio.sdk.YHPayParams;
import com.evvavio.sdk.YHSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules that pay, role upload and every server call rest on. */
public class SessionRulesTest extends SdkTestBase {

    @Test
    public void payAndRoleUploadBeforeLoginOpenTheLoginDialogAndSendNothing() throws Exception {
        initPlugin();
        // The aggregator's pay before login records result code 2 instead of opening a dialog.
        new EvvaVioCenterPay(game).pay(new YHPayParams());
        assertTrue(YHSDK.getInstance().getResults().contains("2:The sdk is not inited."));
        Recorder recorder = new Recorder();
        RoSDK.doPay(new PayInfoBean(), recorder);
        MainDialog payLogin = waitForDialog(MainDialog.class);
        // Dismissing it makes the role upload below show a dialog of its own, which assertNotSame
        // then proves.
        payLogin.dismiss();
        RoSDK.uploadPlayInfo(new RoleInfo("勇者", 1, "3", 0), recorder);
        assertNotSame(payLogin, waitForDialog(MainDialog.class));
        // The wait lets any stray background request land before the empty lists are trusted.
        Thread.sleep(500);
        idle();
        assertTrue(recorder.calls.isEmpty());
        assertTrue(requestsTo("/uc/pay/getOrder.do").isEmpty());
        // /stat/exit.do is checked as the path a role upload would post to.
        assertTrue(requestsTo("/stat/exit.do").isEmpty());
    }

    @Test
    public void roleUploadWithoutNameOrServerFails() throws Exception {
        loginPlugin("role02", "secret1");
        Recorder recorder = new Recorder();
        RoSDK.uploadPlayInfo(null, recorder);
        RoSDK.uploadPlayInfo(new RoleInfo("", 1, "3", 0), recorder);
        RoSDK.uploadPlayInfo(new RoleInfo("勇者", 1, "", 0), recorder);
        // All three bad roles fail synchronously, before any request, each with the same
        // missing-player-info message.
        assertEquals("[failure:缺少玩家信息, failure:缺少玩家信息, failure:缺少玩家信息]", recorder.calls.toString());
        assertTrue(requestsTo("/stat/exit.do").isEmpty());
    }

    @Test
    public void payInfoReportSplitsPairs() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("a", "2");
        expected.put("b", "");
        expected.put("c", "");
        expected.put("d", "3");
        // A repeated key keeps its last value (a=2), a key with no '=' or with nothing after it
        // maps to "", and "d=3=4" keeps only "3".
        assertEquals(expected, new PayInfoBean().report("a=1&b&c=&d=3=4&a=2"));
    }

    @Test
    public void httpTaskSuccessFailureAndEmptyAnswers() throws Exception {
        initPlugin();
        // A server of the test's own for the answers the stand-in never gives: a failure without a
        // message, and an empty body.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            // /nomsg answers with a code but no message; every other path answers with an empty
            // body.
            byte[] body = exchange.getRequestURI().getPath().equals("/nomsg") ? "{\"code\":\"7\"}".getBytes("UTF-8") : new byte[0];
            // A length of -1 tells HttpServer that the 200 response has no body at all.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        local.start();
        try {
            String own = "http://127.0.0.1:" + local.getAddress().getPort();
            assertEquals("start success:成功 finish", post("https://api.sdkhost.example/sdk/customer.do"));
            assertEquals("start failure:-4:用户不存在 finish", post("https://api.sdkhost.example/user/login.do"));
            // A failure without a message falls back to the network-error text.
            assertEquals("start failure:7:网络异常，请稍后再试 finish", post(own + "/nomsg"));
            // An empty body and an unknown path both end in onExcetion, not onFailure.
            assertEquals("start exception:网络异常，请稍后再试 finish", post(own + "/empty"));
            assertEquals("start exception:网络异常，请稍后再试 finish", post("https://api.sdkhost.example/missing.do"));
            // An empty URL fails before onStart is ever called.
            assertEquals("exception:url不能为空 finish", post(""));
        } finally {
            // Stopping with a delay of 0 frees the port at once, even when an assert above failed.
            local.stop(0);
        }
    }

    /** Posts through HttpUtils and returns the listener calls, in order. */
    private static String post(String url) throws Exception {
        StringBuilder calls = new StringBuilder();
        // Passing null sends no parameters; the listener turns each callback into a token in one
        // string.
        HttpUtils.post(url, null, new HttpListener() {
            public void onStart() {
                calls.append("start ");
            }

            public void onSuccess(JSONObject response, String msg) {
                calls.append("success:" + msg + " ");
            }

            public void onFailure(String code, String msg) {
                calls.append("failure:" + code + ":" + msg + " ");
            }

            public void onExcetion(String msg) {
                calls.append("exception:" + msg + " ");
            }

            public void onFinish() {
                calls.append("finish");
            }
        });
        // Every case above ends with onFinish, so "finish" at the end marks the answer as
        // complete.
        waitFor("the answer of " + url, () -> calls.toString().endsWith("finish"));
        return calls.toString();
    }

    /** Records what the SDK hands to a game's listeners. */
    static class Recorder extends UploadPlayInfoListener implements PayListener, LogoutListener {
        /**
         * The list can be read by the test thread while callbacks keep adding to it, and it holds
         * the calls from all three listener kinds in the order they came.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();

        public void onSuccess(String msg) {
            calls.add("success:" + msg);
        }

        public void onFailure(String msg) {
            calls.add("failure:" + msg);
        }

        public void onPaysSuccess(PayFKBean bean) {
            calls.add("paid");
        }

        public void onPaysFailure() {
            calls.add("payFailure");
        }

        /**
         * Cancel and error share this one callback, so both record "payCancel".
         */
        public void onPaysCancelOrError() {
            calls.add("payCancel");
        }

        public void onLogout() {
            calls.add("logout");
        }
    }
}
