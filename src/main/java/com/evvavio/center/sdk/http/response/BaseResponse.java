/*
 * Generic holder of a response's data, which stays null until deserialization fills it.
 */
package com.evvavio.center.sdk.http.response;

/**
 * 服务器返回结果中的data部分，由Gson解析，data的类型由子类指定。
 */
public class BaseResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
