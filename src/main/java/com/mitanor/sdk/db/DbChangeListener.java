/*
 * Callbacks fired when user records in the database are deleted, updated or saved.
 */
package com.mitanor.sdk.db;

/**
 * 用户数据库变化监听
 */
public interface DbChangeListener {

    void onUserDelete();

    void onUserUpdate();

    void onUserSave();
}
