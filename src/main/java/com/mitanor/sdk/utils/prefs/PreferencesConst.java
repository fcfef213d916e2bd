/*
 * Holds the string keys for saved SDK preferences; each key's value equals its field name except
 * USER_CAN_COUPONS.
 */
package com.mitanor.sdk.utils.prefs;

public class PreferencesConst {

	public static String SP_ACTIVE_ID = "SP_ACTIVE_ID";

	public static String LOGIN_RECORD_PATH = "LOGIN_RECORD_PATH";	//历史登录信息记录

	public static String SP_NOTICE_ID = "SP_NOTICE_ID";

	public static String SHOW_NOTICE_DIALOG = "SHOW_NOTICE_DIALOG";

	public static String SELECTED_COUPONS = "SELECTED_COUPONS";
	/**
	 * The value here is USER_CAN_USE_COUPONS, not the field name, so stored data uses that longer
	 * key.
	 */
	public static String USER_CAN_COUPONS = "USER_CAN_USE_COUPONS";
	
	/***
	 * 紧急需要登录的 
	 */
	public static String LOGIN_NEED_QUICK = "LOGIN_NEED_QUICK";
	
	/***
	 * 支付默认渠道
	 */
	public static String PAY_CHANNEL = "PAY_CHANNEL";
	
	public static String START_GAME_TIME = "START_GAME_TIME";
	public static String OVER_GAME_TIME = "OVER_GAME_TIME";
}
