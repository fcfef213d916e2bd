/*
 * A generic envelope that Gson fills from each server reply. Its fields have no setters and are
 * exposed read-only.
 */
package com.mitanor.sdk.http.response;

/**
 * 服务器返回 {"code":1,"msg":"","data":...}，code 为 1 表示成功
 */
public class Response<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
