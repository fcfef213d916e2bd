/*
 * Stores the last-used login method as text in a file under the app's private files directory,
 * using read and write helpers inherited from ZFile. init must run first: it builds the directory
 * and file paths and creates the directory.
 */
package com.mitanor.sdk.utils.prefs;

import android.app.Activity;
import android.text.TextUtils;

import com.mitanor.sdk.utils.ZFile;

import java.io.File;

public class SdkFilePrefs extends ZFile {

	private static String SDK_PREFS_PATH; 
	
	private static String LAST_LOGIN_METHOD_PATH = "LAST_LOGIN_METHOD";		//保存上次登录
	private static String LOGIN_RECORD_PATH = "LOGIN_RECORD_PATH";
	
	public static void init(Activity context) {
		SDK_PREFS_PATH = context.getFilesDir().getAbsolutePath()+"/mitanorSdk/com.mitanor.sy.prefs";
		// Before init runs, this path is the bare name LAST_LOGIN_METHOD.
		LAST_LOGIN_METHOD_PATH = SDK_PREFS_PATH+File.separator+"lastlogin";
		ensureDir(SDK_PREFS_PATH);
	}

	public static void setLastLoginMethod(int loginMethod) {
		writeString(LAST_LOGIN_METHOD_PATH, String.valueOf(loginMethod));
	}
	
	public static int getLastLoginMethod() {
		String lastMethod = readString(LAST_LOGIN_METHOD_PATH);
		// A null or empty read yields 0; text that is not an integer makes parseInt throw
		// NumberFormatException.
		if(TextUtils.isEmpty(lastMethod)) {
			return 0;
		} else {
			return Integer.parseInt(lastMethod);
		}
	}
	
	
}
