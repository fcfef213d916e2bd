/*
 * An event carrying an int code and an optional payload of type T. The code-only constructor
 * leaves the payload null.
 */
package com.mitanor.sdk.utils;

/**
 * EventBus 事件：code 区分事件，data 为携带的数据
 */
public class Event<T> {

    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
