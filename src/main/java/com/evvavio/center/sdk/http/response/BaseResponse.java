package com.evvavio.center.sdk.http.response;

/**
 * 服务器返回的通用结构 {code, msg, data}，由Gson解析，data的类型由子类指定。
 */
public class BaseResponse<T> {

    private String code;	// 返回码，"1"为成功
    private String msg;	// 返回信息
    private T data;

    public T getData() {
        return data;
    }
}
