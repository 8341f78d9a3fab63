/*
 * Tests page downloads started from the H5 page's WebView, direct downloads through
 * HttpUtils.download, and the ad request task. Every listener callback is recorded as a string in
 * one shared events list, so each case asserts the exact order of callbacks by comparing that list
 * with an expected one. Downloaded files are checked by reading their first bytes with head and
 * comparing them with a fixed signature. Ad cases check which of the three ADShowListener
 * callbacks a request ends in, and which parameters the server received.
 */
package com.evvavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.DownloadTask;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.ADShowListener;
import com.evvavio.center.sdk.task.ADShowTask;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.stubs.SdkServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Page downloads and the ad request, and the download rules they rest on. */
public class DownloadAndAdTest extends SdkTestBase {

    private static final String PNG_URL = "https://api.sdkhost.example/img/stub.png";
    private static final String MISSING_URL = "https://api.sdkhost.example/img/missing.png";
    /**
     * head reads exactly this many bytes from a downloaded file, and the result must equal this
     * array.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** What a download or an ad request reported, in order. */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Test
    public void pageDownloadIsOpenedOrFailureReported() throws Exception {
        // Downloads to public storage need mounted external storage; the last step of the second
        // test sets it to removed to check the opposite case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent open = new Intent(game, H5WebViewActivity.class).putExtra("url", Api.UCENTER_URL)
                .putExtra("params", "");
        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, open).setup().get();
        WebView webView = (WebView) page.findViewById(ResourceUtils.getId(page, "pj_h5_webview"));
        // The listener the activity registered on its WebView is taken from the shadow and called
        // directly, as the WebView would for a link to a file.
        DownloadListener download = shadowOf(webView).getDownloadListener();

        download.onDownloadStart(PNG_URL, "", "", "image/png", 0);
        final Intent[] view = new Intent[1];
        // The page hands the finished file on by starting an activity. The lambda stores that
        // intent in a one-element array because a lambda may only read effectively final locals.
        waitFor("file handed on", () -> (view[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("image/png", view[0].getType());
        File file = new File(view[0].getData().getPath());
        // The file name is expected to be the last segment of the URL path, stub.png, placed in
        // the public downloads directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "stub.png"), file);
        assertArrayEquals(PNG_SIGNATURE, head(file));

        download.onDownloadStart(MISSING_URL, "", "", "image/png", 0);
        // A URL the server has no file for must end in a failure toast.
        waitForToast("下载失败");
    }

    @Test
    public void downloadGoesThroughTempFileWithProgressOrFails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File target = new File(game.getCacheDir(), "dl/stub.png");
        File tmp = new File(target.getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        // The download must overwrite this leftover temp file and then rename it onto the target,
        // so the temp path no longer exists afterwards.
        new FileOutputStream(tmp).close(); // a stale temp file, replaced and then renamed away
        HttpUtils.download(PNG_URL, target, recorder());
        waitFor("download", () -> events.contains("finish") && events.contains("progress 100"));
        // The position of progress 100 among the other callbacks is not asserted. It is checked
        // only by the wait above and removed before the order of the rest is compared.
        events.remove("progress 100");
        assertEquals(Arrays.asList("start", "success " + target.getName(), "finish"), events);
        assertArrayEquals(PNG_SIGNATURE, head(target));
        assertFalse(tmp.exists());

        events.clear();
        File missing = new File(game.getCacheDir(), "dl/missing.png");
        HttpUtils.download(MISSING_URL, missing, recorder());
        waitFor("failure", () -> events.contains("finish"));
        assertEquals(Arrays.asList("start", "failure missing.png", "finish"), events);
        // A failed download passes the target file to onFailure but leaves nothing at that path.
        assertFalse(missing.exists());

        // no length given: the progress thread ends with the task
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Sending length 0 makes HttpServer use a chunked body, so the download sees no content
        // length.
        local.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(PNG_SIGNATURE);
            exchange.close();
        });
        local.start();
        try {
            events.clear();
            HttpUtils.download("http://127.0.0.1:" + local.getAddress().getPort() + "/stub.png", target, recorder());
            waitFor("download", () -> events.contains("finish"));
            // The wait passes once no live thread belongs to a nested or anonymous class of
            // DownloadTask, whose names start with the outer class name and a dollar sign. A
            // progress thread that kept running would keep the wait from passing.
            waitFor("progress thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getClass().getName().startsWith(DownloadTask.class.getName() + "$")));
        } finally {
            // Stopping the server in finally frees the port even when a wait fails.
            local.stop(0);
        }

        // no external storage: failure at once
        events.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HttpUtils.download(PNG_URL, target, recorder());
        // No wait is needed here: with storage removed, failure and finish must already be
        // recorded when download returns, and no start callback comes before them.
        assertEquals(Arrays.asList("failure stub.png", "finish"), events);
    }

    @Test
    public void adRequestGivesImageAndLink() throws Exception {
        initPlugin();
        // Game id 1001 must reach the server as the gameId parameter, as the last assertion
        // checks.
        new ADShowTask(Api.AD_SHOW, "0", "1001", adRecorder()).start();
        waitFor("ad", () -> !events.isEmpty());
        assertEquals(Arrays.asList("success " + PNG_URL + " https://api.sdkhost.example/wap/adv.do"), events);
        assertTrue(requestsTo("/sdk/getADV.do").stream().anyMatch(r -> "1001".equals(r.params.get("gameId"))));
    }

    @Test
    public void adRequestOtherStatusOrErrors() throws Exception {
        initPlugin();
        // An ad answer with status 0 must end in onFailure, not in onSucess.
        SdkServer.setAdvStatus(0);
        new ADShowTask(Api.AD_SHOW, "0", "1001", adRecorder()).start();
        waitFor("no ad", () -> !events.isEmpty());
        assertEquals(Arrays.asList("failure"), events);

        events.clear();
        new ADShowTask("", "0", "1001", adRecorder()).start();
        // An empty request URL must report onError before start returns, so the list is checked
        // without waiting.
        assertEquals(Arrays.asList("error"), events);

        events.clear();
        // A path the server does not serve must also end in onError, but only after the request
        // completes, hence the wait.
        new ADShowTask("https://api.sdkhost.example/missing.do", "0", "1001", adRecorder()).start();
        waitFor("no answer", () -> !events.isEmpty());
        assertEquals(Arrays.asList("error"), events);
    }

    private com.evvavio.center.sdk.http.DownloadListener recorder() {
        return new com.evvavio.center.sdk.http.DownloadListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(int progress) {
                // Only the final value is recorded, so the list does not depend on how many
                // intermediate progress steps a download reports.
                if (progress == 100) {
                    events.add("progress 100");
                }
            }

            @Override
            public void onSuccess(File file) {
                events.add("success " + file.getName());
            }

            @Override
            public void onFailure(File file) {
                events.add("failure " + file.getName());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    private ADShowListener adRecorder() {
        return new ADShowListener() {
            // Joins image and link with one space, the form the expected string in
            // adRequestGivesImageAndLink uses.
            public void onSucess(String imageUrl, String linkUrl) {
                events.add("success " + imageUrl + " " + linkUrl);
            }

            public void onFailure() {
                events.add("failure");
            }

            public void onError() {
                events.add("error");
            }
        };
    }

    private static byte[] head(File file) throws Exception {
        byte[] head = new byte[PNG_SIGNATURE.length];
        try (FileInputStream in = new FileInputStream(file)) {
            // One read is expected to fill the whole array. A file shorter than the signature
            // fails here instead of being compared as a partly zero array.
            assertEquals(head.length, in.read(head));
        }
        return head;
    }
}
