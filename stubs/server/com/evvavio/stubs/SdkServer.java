/*
 * Stand-in for the SDK's sign-in, billing and ad web service, for the tests and the example only.
 * It answers, on 127.0.0.1, the requests the SDK makes, with the fields the SDK reads: https on
 * ports 443 and 8680 (key from stubs/server/stub.p12). The SDK's host names reach
 * it through -Djdk.net.hosts.file=stubs/server/hosts, and stub.p12 is also the JVM's trust store.
 * Besides the JSON endpoints it serves the pay page (pay/page.do), the third-party login page
 * (third/login.do, which reports one third-party account through pjsdk.thirdLogin) and one PNG
 * (img/stub.png) for every image URL it hands out; other page URLs answer 404.
 *
 * Test API (all static):
 *   start()                         starts both ports once per JVM (class loader); later calls do nothing
 *   requests(), clearRequests()     every request received, in order: path with repeated slashes
 *                                   collapsed, and its query or form parameters
 *   reset()                         forgets accounts, orders and requests, and undoes the setters below
 *   setPaid(orderID)                the pay page of that order then calls pjsdk.paySuccess()
 *                                   instead of pjsdk.payFailure()
 *   setUpdate(gameVersion, isForce) gameUpdate.do answers isUpdate 1 with these; a gameVersion not
 *                                   above the app's versionCode gives the real-name prompt instead
 *   setRealName(required)           getOrder.do answers IDStatus 1, so the real-name page opens
 *   setAdvStatus(status)            getADV.do answers this advStatus (1 until then)
 *   setNoData(path)                 that path answers success with no data object
 */
package com.evvavio.stubs;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

import com.evvavio.center.sdk.http.response.ResponseStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

public class SdkServer {

    /** One request as it arrived. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static final class Account {
        final String userName;
        final String password;
        final String token;
        final int userId;
        final String createdTime;

        Account(String userName, String password, int userId) {
            this.userName = userName;
            this.password = password;
            this.userId = userId;
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.createdTime = now();
        }
    }

    /** One listening port; both answer the same way. */
    private static final class Side extends NanoHTTPD {

        Side(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                if (session.getMethod() == Method.POST) {
                    session.parseBody(new HashMap<String, String>());
                }
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
            return answer(session.getUri().replaceAll("/+", "/"), params);
        }
    }

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String BASE = "https://api.sdkhost.example";
    private static final String IMAGE = BASE + "/img/stub.png";
    /** A 16x16 blue PNG, served at IMAGE for every picture the SDK loads. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mMwnvmfJMQwqmFUw/DVAAA4MssQTouyZwAAAABJRU5ErkJggg==");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static boolean started;
    private static final List<Request> REQUESTS = new ArrayList<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Account> TOKENS = new HashMap<>();
    private static final Set<String> PAID = new HashSet<>();
    private static int nextUserId = 10001;
    private static int nextOrderId = 100001;
    private static String updateVersion;
    private static int updateForce;
    private static boolean realName;
    private static int advStatus = 1;
    private static String noData;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(
                    System.getProperty("javax.net.ssl.trustStore", "stubs/server/stub.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD);
            for (int port : new int[] {443, 8680}) {
                Side https = new Side(port);
                https.makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore, keyManagers), null);
                https.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("SdkServer could not start", e);
        }
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static synchronized void clearRequests() {
        REQUESTS.clear();
    }

    public static synchronized void reset() {
        REQUESTS.clear();
        ACCOUNTS.clear();
        TOKENS.clear();
        PAID.clear();
        updateVersion = null;
        updateForce = 0;
        realName = false;
        advStatus = 1;
        noData = null;
    }

    public static synchronized void setPaid(String orderID) {
        PAID.add(orderID);
    }

    public static synchronized void setUpdate(String gameVersion, int isForce) {
        updateVersion = gameVersion;
        updateForce = isForce;
    }

    public static synchronized void setRealName(boolean required) {
        realName = required;
    }

    public static synchronized void setAdvStatus(int status) {
        advStatus = status;
    }

    public static synchronized void setNoData(String path) {
        noData = path;
    }

    private static synchronized Response answer(String path, Map<String, String> params) {
        REQUESTS.add(new Request(path, params));
        if (path.equals(noData)) {
            return ok("成功", null);
        }
        Account byToken = TOKENS.get(params.get("token"));
        switch (path) {
            case "/user/reg.do":
                if (ACCOUNTS.containsKey(params.get("userName"))) {
                    return fail(ResponseStatus.DUPLICATE_USERNAME, "用户名已存在");
                }
                return ok("注册成功", loginData(newAccount(params.get("userName"), params.get("password"))));
            case "/user/login.do":
                Account account = ACCOUNTS.get(params.get("userName"));
                if (account == null) {
                    return fail(ResponseStatus.USER_NOT_EXISTS, "用户不存在");
                }
                if (!account.password.equals(params.get("password"))) {
                    return fail(ResponseStatus.PASSWORD_ERROR, "密码错误");
                }
                return ok("登录成功", loginData(account));
            case "/user/random.do":
                return ok("登录成功", loginData(newAccount("yk" + nextUserId, randomPassword())));
            case "/user/token.do":
                if (byToken == null) {
                    return fail(ResponseStatus.SESSION_OVER_DURE, "登录已过期，请重新登录");
                }
                return ok("登录成功", loginData(byToken));
            case "/uc/pay/getOrder.do":
                if (byToken == null) {
                    return fail(ResponseStatus.SESSION_OVER_DURE, "登录已过期，请重新登录");
                }
                String orderID = String.valueOf(nextOrderId++);
                return ok("下单成功", map("orderID", orderID,
                        "url", BASE + "/pay/page.do?orderID=" + orderID,
                        "bindUrl", BASE + "/idcard/tobind.do?orderID=" + orderID,
                        "IDStatus", realName ? 1 : 0,
                        "flag", true));
            case "/pay/page.do":
                return html("支付", PAID.contains(params.get("orderID")) ? "pjsdk.paySuccess();" : "pjsdk.payFailure();");
            case "/third/login.do":
                Account third = ACCOUNTS.get("qqplayer01");
                if (third == null) {
                    third = newAccount("qqplayer01", randomPassword());
                }
                return html("QQ登录", "pjsdk.thirdLogin('" + third.userName + "', '" + third.token + "');");
            case "/sdk/openGame.do":
                return ok("成功", map(
                        "title", map("img", IMAGE, "text", "游戏中心"),
                        "thirdPartyLogins", Collections.singletonList(
                                map("name", "QQ登录", "url", BASE + "/third/login.do", "logo", IMAGE)),
                        "setting", Collections.emptyList()));
            case "/sdk/gameUpdate.do":
                return ok("成功", map("isUpdate", updateVersion == null ? 0 : 1,
                        "gameVersion", updateVersion == null ? "" : updateVersion,
                        "sdkVersion", "4.2",
                        "fileSize", updateVersion == null ? 0 : 1024,
                        "isForce", updateForce,
                        "updateLog", updateVersion == null ? "" : "修复已知问题，优化游戏体验",
                        "downloadUrl", updateVersion == null ? "" : BASE + "/download/game.apk"));
            case "/sdk/getADV.do":
                return ok("成功", map("advStatus", advStatus, "advImage", IMAGE, "advUrl", BASE + "/wap/adv.do"));
            case "/sdk/customer.do":
                return ok("成功", map("qq", "800012345", "tel", "4001234567"));
            case "/sdk/openFloat.do":
                return ok("成功", map("image", IMAGE, "menuSize", 2, "menu", map(
                        "sort1", menu(1, "用户中心", BASE + "/wap/index.do"),
                        "sort2", menu(2, "礼包", BASE + "/wap/gift.do"))));
            case "/stat/exit.do":
                if (byToken == null) {
                    return fail(ResponseStatus.SESSION_OVER_DURE, "登录已过期，请重新登录");
                }
                return ok("上报成功", null);
            case "/stat/statMenuClick.do":
            case "/api/deviceActive.do":
                return ok("成功", null);
            case "/sms/sendUserInfo.do":
                return ok("发送成功", null);
            case "/img/stub.png":
                return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(PNG), PNG.length);
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
    }

    private static Account newAccount(String userName, String password) {
        Account account = new Account(userName, password, nextUserId++);
        ACCOUNTS.put(userName, account);
        TOKENS.put(account.token, account);
        return account;
    }

    private static String randomPassword() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> loginData(Account account) {
        return map("userName", account.userName, "token", account.token,
                "uid", String.valueOf(account.userId), "userId", account.userId,
                "niceName", account.userName, "email", "",
                "createdTime", account.createdTime, "activeTime", now(),
                "mobile", "", "password", account.password,
                "accounts", Collections.singletonList(map("userName", account.userName, "token", account.token)),
                "popWindow", Collections.singletonList(map("id", "1", "title", "新服开启",
                        "url", BASE + "/wap/activity.do?id=1", "titleIcon", IMAGE)));
    }

    private static Map<String, Object> menu(int menuID, String menuName, String menuUrl) {
        return map("menuID", menuID, "menuName", menuName, "menuUrl", menuUrl, "image", IMAGE,
                "isRed", 0, "desc", "", "endRemindTime", "", "extend", "", "fatherMenuID", 0);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Response ok(String msg, Object data) {
        Map<String, Object> json = map("code", String.valueOf(ResponseStatus.SUCCESS), "msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", GSON.toJson(json));
    }

    private static Response fail(int code, String msg) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8",
                GSON.toJson(map("code", String.valueOf(code), "msg", msg)));
    }

    private static Response html(String title, String script) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><script>" + script + "</script></body></html>");
    }
}
