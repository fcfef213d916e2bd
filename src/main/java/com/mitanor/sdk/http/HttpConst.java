/*
 * Holds the relative endpoint paths that HttpApi's annotations route to and the API version that
 * HttpInterceptor sends as a header. It also holds full H5 page URLs built by joining the HttpUrl
 * host with page paths. The page URLs come in two sets of four pages (home, real-name, mandatory
 * real-name, pay) that differ only in their first path segment.
 */
package com.mitanor.sdk.http;

import com.mitanor.sdk.HttpUrl;

/**
 * The path strings and API_VERSION_CODE are compile-time constants, so annotations can use them,
 * and reading them inlines the value without initializing this interface.
 */
public interface HttpConst {
    /**
     * Sent by HttpInterceptor as the "apiver" header.
     */
    String API_VERSION_CODE = "1.2";


    // 设备激活
    String SY_REG_ACTIVE = "/auth/reg_active.api";
    // 设备重新激活
    String SY_REF_ACTIVE = "/auth/ref_active.api";
    // 手机获取验证码
    String SY_PHONE_SEND_CODE = "/auth/send_code.api";
    // 手机验证码登录
    String SY_PHONE_LOGIN = "/auth/login_phone_v2.api";
    // 临时账号注册
    String SY_REG_QUICK_REG = "/auth/reg_guest.api";
    // 通过用户名、邮箱、手机号注册
    String SY_REG_USER = "/reg/user.api";
    //通过用户ID、Token重新登录
    String SY_USER_REF = "/auth/ref_login.api";
    // 密码登录
    String SY_PASSWD_LOGIN = "/auth/passwd_login.api";
    // 找回密码查找用户
    String SY_FIND_PWD_USER = "/passwd/find.api";
    //找回密码发送验证码
    String SY_FIND_PWD_CODE = "/passwd/send_code.api";
    //找回密码修改
    String SY_FIND_PWD_EDIT = "/passwd/edit.api";
    //修改密码
    String SY_USER_REPWD = "/user/edit_passwd.api";
    //握手接口，用作验证游戏盒子登录
    String SY_AUTH_LOGIN = "/auth/fast_login.api";
    //获取SDK配置
    String SY_SDK_CONFIG = "/config.api";
    //获取实名认证信息及悬浮球状态接口
    String USER_FLOAT_BALL_STATE = "/user/state.api";
    //判断是否游戏盒子登录
    String CHECK_BIND_CLIENT = "/mitanor/check_bind_user.api";
    //获取公告
    String GET_NOTICE_DATA = "/notice.api";
    //获取活动信息
    String GET_ACTIVITY = "/activity/info_v2.api";
    //新增游戏角色
    String USER_CREATE_CHILD = "/user/create_child.api";
    //游戏角色列表
    String USER_CHILD_LIST = "/user/childs.api";
    //修改游戏角色名
    String USER_MODIFY_CHILD_NAME = "/user/nickname.api";
    //系统时间获取
    String USER_TIME = "/user/time.api";
    //实名认证成功后，校验接口
    String USER_NEW_REAL_BAO = "/user/new_real_bao.api";

    /**
     * Evaluated once, when this interface is initialized, which happens the first time one of its
     * non-constant fields is read. HttpUrl must hold its hosts by then, because these fields and
     * every URL built from them keep the values they got at that moment. Each t= value is the
     * clock reading from that same initialization, so it stays fixed for the life of the process
     * rather than changing on each use.
     */
    String H5_HOST_URL = HttpUrl.getInstance().getH5HostUrl();
    String HOST_URL = HttpUrl.getInstance().getHostUrl();
    //首页地址

    String BF_H5_HOME_URL = H5_HOST_URL + "bfsdk/1.0/index/v2?t=" + System.currentTimeMillis();
    //实名信息地址

    String BF_REAL_NAME_URL = H5_HOST_URL + "bfsdk/1.0/realname?title=0&t=" + System.currentTimeMillis();
    //必须实名信息

    String BF_MANDATORY_REAL_NAME_URL = H5_HOST_URL + "bfsdk/1.0/realname2?title=0&btn=1&t=" + System.currentTimeMillis();

    //拉起支付地址
    String BF_PAY_URL = H5_HOST_URL + "bfsdk/1.0/pay-float?t=" + System.currentTimeMillis();


    //首页地址
    String BF_H5_HOME_URL_H = H5_HOST_URL + "bfsdh/1.0/index/v2?t=" + System.currentTimeMillis();
    //实名信息地址
    String BF_REAL_NAME_URL_H = H5_HOST_URL + "bfsdh/1.0/realname?title=0&t=" + System.currentTimeMillis();
    //必须实名信息
    String BF_MANDATORY_REAL_NAME_URL_H = H5_HOST_URL + "bfsdh/1.0/realname2?title=0&btn=1&t=" + System.currentTimeMillis();
    //拉起支付地址
    String BF_PAY_URL_H = H5_HOST_URL + "bfsdh/1.0/pay-float?t=" + System.currentTimeMillis();

    //隐私协议
    String BF_PRIVACY = H5_HOST_URL + "/agreement/privacy.html";
    //用户协议
    String BF_REG = H5_HOST_URL + "/agreement/reg.html";
    //客服
    String BF_CUSTOMER_SERVICE = H5_HOST_URL + "apps/kefu?from=sdk";
}
