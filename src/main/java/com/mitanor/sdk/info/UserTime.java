/*
 * Plain Gson holder for three play-time counters from DataManager.userTime; UserManager.beginGame
 * blocks play when timeCount is below 10000 and residueTime is 0 or less.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 用户玩的时间
 *
 */
public class UserTime {

    /**
     * 用户已玩的时间
     */
    @SerializedName("yiwan")
    private int useTime;

    /**
     * 用户剩下的时间
     */
    @SerializedName("yu")
    private int residueTime;

    /**
     * 总共的游戏时长
     */
    @SerializedName("count")
    private int timeCount;

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
