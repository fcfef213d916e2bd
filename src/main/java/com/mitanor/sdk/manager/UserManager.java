/*
 * Keeps the signed-in user and the locally stored users, and turns DataManager replies into SDK
 * state. The login calls subscribe through SdkControl.addSubscription. On success they set mUser,
 * write it to UserDb and, except when refreshLogin has no alias, record the last login method in
 * SdkFilePrefs. getFirstUser later reads that method to choose between the account and phone
 * lists, which are reloaded from UserDb whenever its listener reports a change. After login,
 * beginGame reports the chosen child account to the host and picks between the time-limit dialog,
 * the real-name dialog and the notice; onDestroy tears the singleton down.
 */
package com.mitanor.sdk.manager;

import android.text.TextUtils;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.db.DbChangeListener;
import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.manager.DataManager;
import com.mitanor.sdk.info.AuthUser;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserChildInfo;
import com.mitanor.sdk.info.UserTime;
import com.mitanor.sdk.utils.PackerNg;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.utils.prefs.SdkFilePrefs;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

/**
 * 用户中枢类
 * 存放和操作用户信息
 *
 */
public class UserManager {
    /**
     * Built lazily without locking, and set back to null by onDestroy so the next getInstance
     * builds a fresh manager.
     */
    private static UserManager INSTANCE;

    /**
     * The logged-in user: set by each successful login call and cleared by logout, onDestroy and
     * failures of authorizedLogin or refreshLogin; beginGame reads its tip, so it must only run
     * after a login has set this.
     */
    public User mUser;
    //市场类型
    public String locType = "default";
    //市场id
    public String locId = "@";

    //本地电话
    public List<User> localPhoneUsers;

    //本地账号
    public List<User> localAccountUsers;

    /**
     * The child account passed to beginGame; logout leaves it unchanged, since only
     * setUserChildInfo assigns it.
     */
    private UserChildInfo mUserChildInfo;


    /**
     * Order matters: market info is read first, then both local lists are loaded so they are
     * filled before any caller reads them. The listener afterwards reloads both lists whenever
     * UserDb deletes, updates or saves a user.
     */
    private UserManager() {
        initMarketInfo();

        refreshLocalUser();

        UserDb.getInstance().addDbChangeListener(new DbChangeListener() {
            @Override
            public void onUserDelete() {
                refreshLocalUser();
            }

            @Override
            public void onUserUpdate() {
                refreshLocalUser();
            }

            @Override
            public void onUserSave() {
                refreshLocalUser();
            }
        });
    }

    /**
     * 从数据库取当前用户的新token
     *
     * @return 新token，无当前用户时为null
     */
    public String newToken() {
        // Replaces the cached token with the one UserDb holds for this userId, so later requests
        // use the stored value.
        if (mUser != null) {
            mUser.token = UserDb.getInstance().getNewToken(mUser.userId);
            return mUser.token;
        }
        return null;
    }

    public static UserManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new UserManager();
        }

        return INSTANCE;
    }

    /**
     * 获取登录推荐的第一个用户，上次登录方式的用户优先
     *
     * @return
     */
    public User getFirstUser() {
        // Reloads both lists first, so the choice reflects the database at this moment rather than
        // the last listener callback.
        refreshLocalUser();

        User user;

        int isAccount = SdkFilePrefs.getLastLoginMethod();

        // Method 1 means account login last time. With method 1, no account users and one phone
        // user, the first pick is null and the fallback returns the phone user; null is returned
        // only when both lists are empty.
        if (isAccount == 1) {
            user = getFirstAccountUsers();
        } else {
            user = getFirstPhoneUsers();
        }
        if (user == null) {
            user = isAccount == 1 ? getFirstPhoneUsers() : getFirstAccountUsers();
        }

        return user;
    }

    /**
     * 得到市场信息
     */
    public void initMarketInfo() {
        // The market string is expected as type@id. An empty result is replaced by default@0,
        // which splits into locType default and locId 0; a value such as store@12 gives locType
        // store and locId 12.
        String market = PackerNg.getMarket(SdkControl.getInstance().mActivity);

        market = TextUtils.isEmpty(market) ? "default@0" : market;

        String[] marketInfo = market.split("@");
        locType = marketInfo[0];
        locId = marketInfo[1];
    }

    /**
     * 获取市场id
     *
     * @return
     */
    public String getLocId() {
        return locId;
    }

    public String getLocType() {
        return locType;
    }

    /**
     * 保存激活id
     *
     * @param activeId
     */
    public void saveActiveId(String activeId) {
        // Stored through PreferencesUtil, so the id outlives this object and onDestroy.
        PreferencesUtil.getInstance().setActiveId(activeId);
    }

    public String getActiveId() {
        return PreferencesUtil.getInstance().getActiveId();
    }


    /**
     * Both lists are replaced, not merged; the DbChangeListener and getFirstUser call this to
     * resync with UserDb.
     */
    public void refreshLocalUser() {
        localAccountUsers = UserDb.getInstance().getLocalUsers();
        localPhoneUsers = UserDb.getInstance().getLocalPhoneUsers();
    }

    public boolean hasLocalUser() {
        localAccountUsers = UserDb.getInstance().getLocalUsers();
        localPhoneUsers = UserDb.getInstance().getLocalPhoneUsers();
        // Same reload as refreshLocalUser, then true when either list holds at least one user.
        return localAccountUsers.size() + localPhoneUsers.size() > 0;
    }


    private User getFirstAccountUsers() {
        // Reads through getInstance, which is this same object once the singleton exists, and
        // returns null instead of throwing when the list is empty.
        return getInstance().localAccountUsers.size() == 0 ? null : getInstance().localAccountUsers.get(0);
    }

    private User getFirstPhoneUsers() {
        return getInstance().localPhoneUsers.size() == 0 ? null : getInstance().localPhoneUsers.get(0);
    }

    public UserChildInfo getUserChildInfo() {
        return mUserChildInfo;
    }

    public void setUserChildInfo(UserChildInfo mUserChildInfo) {
        this.mUserChildInfo = mUserChildInfo;
    }

    public void httpCancel() {
    }

    /**
     * A user counts as phone-bound only when the phone string is non-empty; with no current user
     * the answer is false.
     */
    public boolean hasBindPhone() {
        if (mUser == null) {
            return false;
        }
        return !TextUtils.isEmpty(mUser.phone);
    }

    /**
     * The float ball is hidden and the host told whether this is an account switch before mUser is
     * cleared; the local user lists and stored accounts are kept.
     */
    public void logout(boolean isSwitchAccount) {
        SdkControl.getInstance().mFloatballManager.hide();
        SdkControl.getInstance().callback.onLogout(isSwitchAccount);
        mUser = null;
    }

    /**
     * 通过byfen用户id和token授权
     *
     * @param successAction 成功回调
     * @param errorAction   失败回调
     */
    public void authorizedClient(String mitanorUserId, String mitanorUserToken, final Consumer successAction, final Consumer<Throwable> errorAction) {
        // Unlike the login calls this stores nothing: the AuthUser list goes straight to
        // successAction. Exceptions thrown by either callback are caught and printed so they do
        // not escape the subscriber.
        SdkControl.getInstance().addSubscription(DataManager.getInstance().authClient(mitanorUserId, mitanorUserToken), new BaseSubacriber<List<AuthUser>>() {
            @Override
            public void onNext(List<AuthUser> authUser) {
                super.onNext(authUser);

                try {
                    successAction.accept(authUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                try {
                    errorAction.accept(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 通过id,api_token请求
     *
     * @param userId        用户id
     * @param token         token
     * @param successAction 成功回调
     * @param errorAction   失败回调
     */
    public void authorizedLogin(final int userId, String token, final Consumer successAction, final Consumer<Throwable> errorAction) {

        // On success the reply becomes mUser and its alias is the id as text (userId 42 gives
        // "42"). A login record is saved, the user is saved with flag false and the last login
        // method becomes 1, so getFirstUser prefers account users. Any error clears mUser.
        SdkControl.getInstance().addSubscription(DataManager.getInstance().userRef(userId, token), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                mUser = user;
                mUser.loginAlias = String.valueOf(userId);

                SdkControl.getInstance().saveLoginRecord(String.valueOf(userId));

                UserDb.getInstance().save(mUser, false);
                SdkFilePrefs.setLastLoginMethod(1);

                try {
                    successAction.accept(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUser = null;
                if (errorAction != null) {
                    try {
                        errorAction.accept(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 用已保存的用户id和token刷新登录数据
     */
    public void refreshLogin(final User savedUser, final Consumer successAction, final Consumer<Throwable> errorAction) {
        // Re-fetches a stored user with its saved id and token; this path calls UserDb.update
        // instead of save, and the saved alias is carried over onto the new User object.
        SdkControl.getInstance().addSubscription(DataManager.getInstance().userRef(savedUser.userId, savedUser.token), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);

                mUser = user;
                mUser.loginAlias = savedUser.loginAlias;

                UserDb.getInstance().update(mUser);
                SdkControl.getInstance().saveLoginRecord(String.valueOf(mUser.userId));

                // The last login method follows the alias: a phone-number alias sets 0, anything
                // else sets 1, and an empty alias leaves the previous method untouched.
                if (!TextUtils.isEmpty(savedUser.loginAlias)) {
                    SdkFilePrefs.setLastLoginMethod(!Validate.isPhone(savedUser.loginAlias) ? 1 : 0);
                }

                try {
                    successAction.accept(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUser = null;
                if (errorAction != null) {
                    try {
                        errorAction.accept(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取手机验证码
     *
     * @param phone         手机
     * @param successAction 成功回调
     * @param errorAction   失败回调
     */
    public void getPhoneCode(String phone, final Consumer successAction, final Consumer<Throwable> errorAction) {
        // No state changes here; the Void emission only signals that the code was sent.
        SdkControl.getInstance().addSubscription(DataManager.getInstance().phoneSendCode(phone), new BaseSubacriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                super.onNext(aVoid);
                try {
                    successAction.accept(aVoid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    errorAction.accept(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 手机登录
     *
     * @param phone         手机
     * @param code          手机验证码
     * @param successAction 成功回调
     * @param errorAction   失败回调
     */
    public void phoneLogin(final String phone, String code, final Consumer successAction, final Consumer<Throwable> errorAction) {
        SdkControl.getInstance().addSubscription(DataManager.getInstance().phoneLogin(phone, code), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // phone and alias come from the argument rather than the reply, and session is
                // cleared. This is the only path that saves with flag true and sets the last login
                // method to 0.
                mUser = user;
                mUser.phone = phone;
                mUser.loginAlias = phone;
                mUser.session = null;//使用手机登录，session置空

                UserDb.getInstance().save(mUser, true);
                SdkFilePrefs.setLastLoginMethod(0);

                try {
                    successAction.accept(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Unlike authorizedLogin and refreshLogin, a failure here leaves mUser as it was;
                // the same holds for loginUser and regQuickUser.
                if (errorAction != null) {
                    try {
                        errorAction.accept(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 用户登录
     *
     * @param username      昵称或ID或常用手机号
     * @param pass          账户密码
     * @param successAction 成功回调
     * @param errorAction   失败回调
     */
    public void loginUser(final String username, final String pass, final Consumer successAction, final Consumer<Throwable> errorAction) {
        SdkControl.getInstance().addSubscription(DataManager.getInstance().passwdLogin(username, pass), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // The alias is the text as typed, which may be a name, an id or a phone number;
                // since this path always sets method 1, a phone typed here still counts as an
                // account login.
                mUser = user;
                mUser.session = null;//不保存明文密码，再次登录用token
                mUser.loginAlias = username;

                UserDb.getInstance().save(mUser, false);
                SdkFilePrefs.setLastLoginMethod(1);
                try {
                    // This flow is the only one that checks successAction for null before calling
                    // it.
                    if (successAction != null) {
                        successAction.accept(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (errorAction != null) {
                    try {
                        errorAction.accept(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 快速注册并登录
     *
     * @param pass          用户密码
     * @param successAction 成功回调
     * @param errorAction   失败回调
     */
    public void regQuickUser(String pass, final Consumer successAction, final Consumer<Throwable> errorAction) {

        SdkControl.getInstance().addSubscription(DataManager.getInstance().regQuickReg(pass), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // A quick-registered user has typed no name, so the new numeric id serves as the
                // alias, and method 1 makes the account list preferred next time.
                mUser = user;
                mUser.loginAlias = String.valueOf(user.userId);

                UserDb.getInstance().save(mUser, false);
                SdkFilePrefs.setLastLoginMethod(1);

                try {
                    successAction.accept(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (errorAction != null) {
                    try {
                        errorAction.accept(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 开始游戏
     *
     * @param userChildInfo
     */
    public void beginGame(UserChildInfo userChildInfo) {
        // The host's onLogin runs and the float ball is shown before the play-time check, so even
        // a blocked start has already reported the login.
        callBackGameClient(userChildInfo);
        SdkControl.getInstance().getFloatBallType();
        SdkControl.getInstance().mFloatballManager.show();
        UserTime userTime = SdkControl.getInstance().getUserTime();
        // Example: timeCount 9000 with residueTime 0 opens dialog 7 and returns here; a timeCount
        // of 10000 or more skips this check whatever residueTime is.
        if (userTime.getTimeCount() < 10000 && userTime.getResidueTime() <= 0) {
            SdkControl.getInstance().startDialog(7);
            return;
        }
        // The real-name dialog takes the place of the notice: notice data and the start timestamp
        // are handled only when no real-name prompt is needed.
        if (!mUser.tip.isRealCheck && mUser.tip.show_real_name == 1) {
            SdkControl.getInstance().showRealNameDialog(1);
        } else {
            SdkControl.getInstance().getNoticeData();
            // The start time is stored only under the same timeCount-below-10000 condition used by
            // the block above.
            if (SdkControl.getInstance().getUserTime().getTimeCount() < 10000) {
                PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis());
            }
        }
    }

    private void callBackGameClient(UserChildInfo userChildInfo) {
        setUserChildInfo(userChildInfo);
        HashMap<String, String> map = new HashMap<>();
        // The host receives the child account's userId, its check token as token and its nickname,
        // not the fields of mUser.
        map.put("userId", userChildInfo.getUserId());
        map.put("token", userChildInfo.getCheckToken());
        map.put("nickName", userChildInfo.getNickname());

        SdkControl.getInstance().callback.onLogin(map);
    }


    public void onDestroy() {
        // Removing the listener before closing UserDb stops database events from reloading lists
        // on a discarded manager; nulling INSTANCE last means the next getInstance re-reads market
        // info and registers a new listener.
        mUser = null;
        localPhoneUsers = null;
        localAccountUsers = null;

        UserDb.getInstance().removeDbChangeListener();
        UserDb.getInstance().close();

        INSTANCE = null;
    }
}
