/*
 * Downloads a URL into a target file on a background thread. If the server's content length equals
 * the target's current size, the existing file is reported as complete. Otherwise the body goes to
 * a sibling .tmp file, which onPostExecute renames over the target. A separate thread polls the
 * temp file size to publish percent progress, throttled to about once per second. On the UI thread
 * the listener gets start, then progress, then success or failure, then finish.
 */
package com.evvavio.center.sdk.http;

import android.os.AsyncTask;

import com.evvavio.center.sdk.utils.Logger;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask extends AsyncTask<Void, Integer, File> {

    private DownloadListener listener;
    /**
     * Sent as the form of the GET request; empty, since no caller adds to it.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String url;
    private File target;
    /**
     * Holds the time of the last progress publish in milliseconds. It is set in onPreExecute and
     * updated by the polling thread.
     */
    private long lastRefreshUiTime;

    public DownloadTask(String url, File target, DownloadListener listener) {
        this.url = url;
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... args) {
        try {
            HttpRequest request = HttpRequest.get(url)
                    .readTimeout(30000)
                    .connectTimeout(30000)
                    .form(params);
            Logger.i("->doInBackground: " + url + '?' + params);
            if (request.ok()) {
                final long contentLength = request.contentLength();
                // Example: a 1024-byte target and a content length of 1024 skip the download and
                // return the target itself, which onPostExecute recognises by identity and does
                // not rename. An unknown length of -1 never matches a file size.
                if (target.length() == contentLength) { // 已经下载过了
                    publishProgress(100);
                    return target;
                }
                File parent = target.getParentFile();
                parent.mkdirs(); // 创建所有父目录
                // Removes any temp file left from an earlier attempt so the download starts from
                // an empty file.
                final File tmpFile = new File(parent, target.getName() + ".tmp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                tmpFile.createNewFile();

                // Reports percent from the temp file size, e.g. 512 of 1024 bytes gives 50. Ends
                // when it reaches 100 or the task has finished, whether or not 100 was seen.
                new Thread() {
                    @Override
                    public void run() {
                        while (getStatus() != Status.FINISHED) {
                            int cur = (int) (tmpFile.length() * 100 / contentLength);
                            if (System.currentTimeMillis() - lastRefreshUiTime >= 1000 || cur == 100) { // 防止频繁刷新UI
                                publishProgress(cur);
                                lastRefreshUiTime = System.currentTimeMillis();
                            }
                            if (cur == 100) {
                                return;
                            }
                            try {
                                interrupt();
                            } catch (Exception e) {
                            }
                        }
                    }
                }.start();

                // Blocks until the whole body is written to the temp file. The polling loop keeps
                // running until the task's status becomes FINISHED after onPostExecute.
                request.receive(tmpFile);
                return tmpFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Null means a non-OK status or a caught exception. The listener receives the intended
        // target, not the partial temp file.
        if (file == null) {
            if (listener != null) {
                listener.onFailure(target);
                listener.onFinish();
            }
        } else {
            if (target != file) { // 不直接下载到目标文件，先下载到临时文件，可以防止下载工程中断导致的目标文件数据不完整的问题
                file.renameTo(target);
            }
            if (listener != null) {
                listener.onSuccess(target);
                listener.onFinish();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
        // Starts the one-second throttle window at task start, so the first polled percentage is
        // published only after a second unless it is already 100.
        lastRefreshUiTime = System.currentTimeMillis();
    }

    @Override
    protected void onProgressUpdate(Integer... args) {
        super.onProgressUpdate(args);
        if (listener != null) {
            // Forwards only the first value; every publishProgress call in this task passes
            // exactly one.
            listener.onProgress(args[0]);
        }
    }

}
