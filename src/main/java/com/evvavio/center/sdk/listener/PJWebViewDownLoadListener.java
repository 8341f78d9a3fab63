/*
 * Handles download requests from a WebView by saving each file to the public Downloads directory.
 * The file name is guessed from the URL, Content-Disposition and MIME type. HttpUtils.download
 * does the transfer and calls back onSuccess or onFailure. On success the system is asked to open
 * the file with the page's MIME type, and on failure the user sees a short toast.
 */
package com.evvavio.center.sdk.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.utils.Logger;

import java.io.File;

/**
 * 网页里的下载：下载到系统的下载目录，完成后交给系统打开
 */
public class PJWebViewDownLoadListener implements DownloadListener {

    private Context mContext;

    public PJWebViewDownLoadListener(Context context) {
        mContext = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                final String mimetype, long contentLength) {
        Logger.i("下载：" + url);
        // The target path is fixed before the transfer starts, and guessFileName supplies a
        // generic name when neither the URL nor the header gives one.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        HttpUtils.download(url, file, new com.evvavio.center.sdk.http.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), mimetype);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // No app opens this type, or the system refuses a file:// uri.
                    Logger.e("打开文件失败：" + e.getMessage());
                    // Instead of opening the file, the user is told where it was saved.
                    Toast.makeText(mContext, "下载完成：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(File file) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
