/*
 * Gives the rest of the SDK one place to issue server requests. Each method forwards its arguments
 * unchanged to the matching HttpApi call and maps the reply through ResultFunc, so subscribers
 * receive only the unwrapped data. Any reply whose code is not 1 arrives as an APIException in
 * onError instead. The HttpApi is fetched from RetrofitHelper once, when the shared DataManager is
 * built in getInstance, and every later call reuses it. Nothing here subscribes or keeps results;
 * callers such as UserManager subscribe to the returned Observable and decide what to store.
 */
package com.mitanor.sdk.http.manager;

import com.mitanor.sdk.http.HttpApi;
import com.mitanor.sdk.http.RetrofitHelper;
import com.mitanor.sdk.info.ActiveInfo;
import com.mitanor.sdk.info.AuthUser;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.info.FindPwdUser;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserChildInfo;
import com.mitanor.sdk.info.UserTime;

import java.util.List;

import rx.Observable;

/**
 * 数据请求中枢类
 */
public class DataManager {

    /**
     * volatile is what makes the double-checked lock in getInstance work: without it another
     * thread could see a non-null reference before the constructor has finished assigning
     * mHttpApi.
     */
    private static volatile DataManager instance;
    /**
     * Assigned once in the constructor and shared by every request method, so requests go to
     * whatever server RetrofitHelper held when this instance was built.
     */
    private HttpApi mHttpApi;

    /**
     * The first null check avoids taking the lock on every call; the second, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static DataManager getInstance() {
        if (null == instance) {
            synchronized (DataManager.class) {
                if (null == instance) {
                    instance = new DataManager();
                }
            }
        }

        return instance;
    }

    /**
     * Public, so code can still build a separate DataManager outside getInstance; the shared
     * instance is the one getInstance returns.
     */
    public DataManager() {
        mHttpApi = RetrofitHelper.getInstance().getServer();
    }


    /**
     * Emits the AuthUser list only when the server code is 1; UserManager.authorizedClient passes
     * that list straight to its success callback without storing it.
     */
    public Observable<List<AuthUser>> authClient(String mitanorUserId, String mitanorUserToken) {
        return mHttpApi.authClient(mitanorUserId, mitanorUserToken).map(new ResultFunc<>());
    }


    /**
     * Arguments pass through in exactly the order HttpApi.syRegActive takes them; the emitted
     * String is the reply's data field.
     */
    public Observable<String> regActive(String phone_vercode, String phone_version, String phone_brand,
                                        String phone_device, String game_id, int os_type, String phone_osver, String phone_serial, String loc_id, String loc_type) {
        return mHttpApi.syRegActive(phone_vercode, phone_version, phone_brand, phone_device, game_id, os_type, phone_osver, phone_serial, loc_id, loc_type)
                .map(new ResultFunc<>());
    }

    /**
     * Same parameters as regActive with the id first; both the Observable and its ResultFunc are
     * untyped here, so subscribers receive the data as a plain Object.
     */
    public Observable refActive(final String id, String phone_vercode, String phone_version, String phone_brand,
                                String phone_device, String game_id, int os_type, String phone_osver, String phone_serial, String loc_id, String loc_type) {
        return mHttpApi.syRefActive(id, phone_vercode, phone_version, phone_brand, phone_device, game_id, os_type, phone_osver, phone_serial, loc_id, loc_type)
                .map(new ResultFunc());
    }

    public Observable<Config> sdkConfig(String gameId) {
        return mHttpApi.sySdkConfig(gameId)
                .map(new ResultFunc<>());
    }

    /**
     * UserManager uses this for both authorizedLogin and refreshLogin, so in both cases the User
     * in the reply becomes the current user.
     */
    public Observable<User> userRef(int userId, String token) {
        return mHttpApi.syUserRef(userId, token)
                .map(new ResultFunc<User>());
    }

    public Observable<User> passwdLogin(String username, String pwd) {
        return mHttpApi.syPasswdLogin(username, pwd)
                .map(new ResultFunc<User>());
    }

    /**
     * With Void as the data type the emitted value can only be null; reaching onNext simply means
     * the server answered with code 1.
     */
    public Observable<Void> phoneSendCode(String phone) {
        return mHttpApi.syPhoneSendCode(phone)
                .map(new ResultFunc<Void>());
    }

    public Observable<User> phoneLogin(String phone, String code) {
        return mHttpApi.syPhoneLogin(phone, code)
                .map(new ResultFunc<User>());
    }

    public Observable<User> regQuickReg(String pwd) {
        return mHttpApi.syRegQuickReg(pwd)
                .map(new ResultFunc<User>());
    }

    public Observable<FindPwdUser> findPwdUser(String account) {
        return mHttpApi.syFindPwdUser(account)
                .map(new ResultFunc<FindPwdUser>());
    }

    public Observable<Void> sendResetPwdCode(String account) {
        return mHttpApi.sendResetPwdCode(account)
                .map(new ResultFunc<Void>());
    }

    public Observable<Void> resetPassword(String account, String code, String pwd) {
        return mHttpApi.resetPassword(account, code, pwd)
                .map(new ResultFunc<Void>());
    }

    public Observable<NoticeInfo> noticeData() {
        return mHttpApi.getNoticeData()
                .map(new ResultFunc<NoticeInfo>());
    }

    public Observable<Void> userRepwd(String oldPassword, String newPassword) {
        return mHttpApi.syUserRepwd(oldPassword, newPassword)
                .map(new ResultFunc<Void>());
    }

    public Observable<Void> checkMitanorBind() {
        return mHttpApi.syCheckMitanorBind()
                .map(new ResultFunc<Void>());
    }

    public Observable<FloatBallInfo> floatBallState(String gameId) {
        return mHttpApi.syUserFloatBallState(gameId)
                .map(new ResultFunc<FloatBallInfo>());
    }

    public Observable<Void> userNewRealBao(String gameId, String deviceId, int bt) {
        return mHttpApi.userNewRealBao(gameId, deviceId, bt)
                .map(new ResultFunc<Void>());
    }

    public Observable<UserTime> userTime(int time) {
        return mHttpApi.userTime(time)
                .map(new ResultFunc<UserTime>());
    }

    /**
     * userChildList and addChild both emit a List<UserChildInfo>, so a caller can refresh its
     * child list from either reply.
     */
    public Observable<List<UserChildInfo>> userChildList(String gameId, String deviceId) {
        return mHttpApi.userChildList(gameId, deviceId)
                .map(new ResultFunc<List<UserChildInfo>>());
    }

    public Observable<String> modifyChildName(String nickName, String childId) {
        return mHttpApi.modifyChildName(nickName, childId)
                .map(new ResultFunc<String>());
    }

    public Observable<List<UserChildInfo>> addChild(String gameId) {
        return mHttpApi.addChild(gameId)
                .map(new ResultFunc<List<UserChildInfo>>());
    }

    public Observable<List<ActiveInfo>> getActive() {
        return mHttpApi.getActive()
                .map(new ResultFunc<List<ActiveInfo>>());
    }
}
