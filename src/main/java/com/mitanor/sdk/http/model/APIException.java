package com.mitanor.sdk.http.model;

/**
 * 业务错误：服务器返回的 code 不为 1，message 为服务器的 msg
 */
public class APIException extends RuntimeException {

    /**
     * Only msg is kept, as the exception message.
     */
    public APIException(int code, String msg) {
        super(msg);
    }
}
