package com.evvavio.center.sdk.http;

import java.io.File;

/**
 * @description:网络请求结果监听器
 */
public class DownloadListener {

    /**
     * 失败回调。错误包含网络不可用、url 为空、file 参数为空
     *
     * @param file 下载的文件
     */
    public void onFailure(File file) {
    }

    /**
     * 不论成功还是失败都回调
     */
    public void onFinish() {
    }

    /**
     * Receives a percentage from 0 to 100 on the UI thread. The default does nothing.
     */
    public void onProgress(int progress) {}

    /**
     * 开始连接网络时的回调
     */
    public void onStart() {
    }

    /**
     * 成功回调
     *
     * @param file 下载的文件
     */
    public void onSuccess(File file) {
    }

}
