package com.mitanor.sdk;

/**
 * Version constants here are separate from BuildConfig's values.
 */
public class SdkConst {
  public static final int SDK_VERSION_CODE = 1;
  public static final String SDK_VERSION_NAME = "1.0";
  /** sdk preferences 名 */
  public static final String SDK_PREFS = "com.mitanor.sy.prefs";
  /** sdk 用户数据库文件名 */
  public static final String SDK_USER_FILE = "user_db";
  /** 文件保存相对路径 */
  public static final String SDK_PATH = "/mitanorSdk/";

  /** 启动界面 启动方式关键字 */
  public static final String KEY_ACTION = "KEY_ACTION";
  /** 账户中心 */
  public static final int ACTION_ACCOUNT = 0;
  /** 启动界面 */
  public static final int ACTION_APP = 1;
  /** 启动个人论坛 */
  public static final int ACTION_BBS = 4;
  /** 账号绑定界面 于游戏界面添加按钮用于账号绑定等 一般于启动界面完成 检测是否需要 提示绑定 */
  public static final int ACTION_BIND_ACCOUNT = 5;
  /** 游戏退出界面 */
  public static final int ACTION_EXIT = 6;
  /** 游戏时间用完通知界面 */
  public static final int ACTION_GAME_TIME_OVER = 7;
  /** 进入游戏通知 */
  public static final int ACTION_ENTER_GAME = 8;

  /** 启动界面 附加参数 关键字 */
  public static final String KEY_PARAM = "KEY_PARAM";
  /** 支付启动界面 附加参数 关键字 */
  public static final String KEY_PAY_INFO = "KEY_PAY_INFO";
  /** 启动界面 附加参数 关键字 */
  public static final String KEY_BUNDLE = "KEY_BUNDLE";
}
