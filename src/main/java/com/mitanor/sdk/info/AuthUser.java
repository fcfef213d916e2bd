/*
 * A platform user returned by authorized login. Gson fills it from JSON, and it travels between
 * Android components as a Parcelable.
 */
package com.mitanor.sdk.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏盒子授权登录返回的平台用户
 */
public class AuthUser implements Parcelable {

    @SerializedName("user_id")
    public int userId;

    @SerializedName("api_token")
    public String apiToken;

    /**
     * 上次登录的游戏名
     */
    @SerializedName("last_game_name")
    public String lastGameName;

    public int getUserId() {
        return userId;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: the int id, then the token,
     * then the last game name. Changing one order without the other mixes up the values.
     */
    protected AuthUser(Parcel in) {
        userId = in.readInt();
        apiToken = in.readString();
        lastGameName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(apiToken);
        dest.writeString(lastGameName);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild an AuthUser from a Parcel.
     */
    public static final Creator<AuthUser> CREATOR = new Creator<AuthUser>() {
        @Override
        public AuthUser createFromParcel(Parcel in) {
            return new AuthUser(in);
        }

        @Override
        public AuthUser[] newArray(int size) {
            return new AuthUser[size];
        }
    };
}
