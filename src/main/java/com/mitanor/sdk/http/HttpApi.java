/*
 * Declares the SDK's server calls for Retrofit. Each method either posts form fields or sends
 * query parameters to a path from HttpConst. Each returns an Observable of a Response wrapper
 * around its payload, and with Retrofit's RxJava adapter the request goes out when that Observable
 * is subscribed. HttpInterceptor then adds game_id, device_id, loc_id and loc_type query
 * parameters and the apiver header to every call. While a user is held, it also adds user and
 * token headers. Subscribing with BaseSubacriber turns network and API errors into toasts.
 */
package com.mitanor.sdk.http;

import com.mitanor.sdk.http.response.Response;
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

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpApi {

    //设备激活
    @FormUrlEncoded
    @POST(HttpConst.SY_REG_ACTIVE)
    Observable<Response<String>> syRegActive(@Field("phone_vercode") String vercode, @Field("phone_version") String version,
                                             @Field("phone_brand") String brand, @Field("phone_device") String device,
                                             @Field("game_id") String game_id, @Field("phone_os") int os,
                                             @Field("phone_osver") String osVersion, @Field("phone_serial") String serial,
                                             @Field("loc_id") String loc_id, @Field("loc_type") String loc_type);

    //设备重新激活
    @FormUrlEncoded
    @POST(HttpConst.SY_REF_ACTIVE)
    Observable<Response> syRefActive(@Field("id") String id, @Field("phone_vercode") String vercode, @Field("phone_version") String version,
                                                      @Field("phone_brand") String brand, @Field("phone_device") String device,
                                                      @Field("game_id") String game_id, @Field("phone_os") int os,
                                                      @Field("phone_osver") String osVersion, @Field("phone_serial") String serial,
                                                      @Field("loc_id") String loc_id, @Field("loc_type") String loc_type);

    //手机获取验证码
    @FormUrlEncoded
    @POST(HttpConst.SY_PHONE_SEND_CODE)
    Observable<Response<Void>> syPhoneSendCode(@Field("phone") String phone);

    //手机验证码登录
    @FormUrlEncoded
    @POST(HttpConst.SY_PHONE_LOGIN)
    Observable<Response<User>> syPhoneLogin(@Field("phone") String phone, @Field("code") String code);

    //临时账号注册
    @FormUrlEncoded
    @POST(HttpConst.SY_REG_QUICK_REG)
    Observable<Response<User>> syRegQuickReg(@Field("password") String password);

    //获取SDK配置
    @GET(HttpConst.SY_SDK_CONFIG)
    Observable<Response<Config>> sySdkConfig(@Query("game_id") String game_id);

    //通过用户名、邮箱、手机号注册
    @FormUrlEncoded
    @POST(HttpConst.SY_REG_USER)
    Observable<Response<User>> syRegUser(@Field("user") String user, @Field("password") String password);

    //通过用户ID、Token重新登录
    @FormUrlEncoded
    @POST(HttpConst.SY_USER_REF)
    Observable<Response<User>> syUserRef(@Field("user_id") int user_id, @Field("token") String token);

    //通过用户名、邮箱、手机号、用户ID密码登陆
    @FormUrlEncoded
    @POST(HttpConst.SY_PASSWD_LOGIN)
    Observable<Response<User>> syPasswdLogin(@Field("info") String info, @Field("password") String password);

    //查找密码，获取用户信息
    @FormUrlEncoded
    @POST(HttpConst.SY_FIND_PWD_USER)
    Observable<Response<FindPwdUser>> syFindPwdUser(@Field("info") String info);

    //查找密码，发送验证码
    @FormUrlEncoded
    @POST(HttpConst.SY_FIND_PWD_CODE)
    Observable<Response<Void>> sendResetPwdCode(@Field("info") String info);

    //查找密码，修改密码
    @FormUrlEncoded
    @POST(HttpConst.SY_FIND_PWD_EDIT)
    Observable<Response<Void>> resetPassword(@Field("info") String info, @Field("code") String code,
                                             @Field("password") String password);

    //修改密码
    @FormUrlEncoded
    @POST(HttpConst.SY_USER_REPWD)
    Observable<Response<Void>> syUserRepwd(@Field("old_password") String old_password, @Field("new_password") String new_password);

    //检查该盒子是否已经登录本平台
    @GET(HttpConst.CHECK_BIND_CLIENT)
    Observable<Response<Void>> syCheckMitanorBind();

    //握手接口，用作验证游戏盒子登录
    @FormUrlEncoded
    @POST(HttpConst.SY_AUTH_LOGIN)
    Observable<Response<List<AuthUser>>> authClient(@Field("mitanor_user_id") String userId, @Field("mitanor_user_token") String token);

    //获取实名认证信息及悬浮球状态接口
    @GET(HttpConst.USER_FLOAT_BALL_STATE)
    Observable<Response<FloatBallInfo>> syUserFloatBallState(@Query("game_id") String game_id);

    //新增游戏角色
    @FormUrlEncoded
    @POST(HttpConst.USER_CREATE_CHILD)
    Observable<Response<List<UserChildInfo>>> addChild(@Field("game_id") String game_id);

    //游戏中角色列表
    @FormUrlEncoded
    @POST(HttpConst.USER_CHILD_LIST)
    Observable<Response<List<UserChildInfo>>> userChildList(@Field("game_id") String game_id,
                                                            @Field("device_id") String device_id);

    //修改新增游戏角色名
    @FormUrlEncoded
    @POST(HttpConst.USER_MODIFY_CHILD_NAME)
    Observable<Response<String>> modifyChildName(@Field("nickName") String nickName, @Field("childId") String childId);

    //获取系统时间
    @FormUrlEncoded
    @POST(HttpConst.USER_TIME)
    Observable<Response<UserTime>> userTime(@Field("time") int time);

    //实名认证成功后，校验接口
    @FormUrlEncoded
    @POST(HttpConst.USER_NEW_REAL_BAO)
    Observable<Response<Void>> userNewRealBao(@Field("game_id") String game_id, @Field("device_id") String deviceId, @Field("bt") int bt);

    //获取公告
    @GET(HttpConst.GET_NOTICE_DATA)
    Observable<Response<NoticeInfo>> getNoticeData();

    //获取活动信息
    @GET(HttpConst.GET_ACTIVITY)
    Observable<Response<List<ActiveInfo>>> getActive();

}
