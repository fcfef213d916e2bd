/*
 * A read-only Gson model of a notice. It carries a numeric id, a title and content text, mapped
 * from JSON keys of the same names.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 公告
 */
public class NoticeInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
