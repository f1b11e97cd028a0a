/*
 * Holds the user profile parsed from server JSON, a process-wide login flag and a lazily created
 * shared UserInfo. It also stores the account, password and user id in preferences under fixed
 * keys, and each is read back as an empty string when absent.
 */
package com.drararia.traveltoxinjiang.me.model;

import android.content.Context;

import com.lhx.library.util.CacheUtil;

import org.json.JSONObject;

public class UserInfo {
public String userId ;
public String headImageURL ;
public String name ;
public String mobile ;
/**
 * Reads profile fields from a nested "member" object; without one, only userId is taken from the
 * top level and the other fields keep their earlier values.
 */
public void setObject(JSONObject jsonObject){
	JSONObject userObject = jsonObject.optJSONObject("member");
	if(userObject != null){
		userId = userObject.optString("member_id");
		headImageURL = userObject.optString("avatar");
		name = userObject.optString("name");
		mobile = userObject.optString("mobile");
	}else{
		userId = jsonObject.optString("member_id");
	}
}

public static void setLogin(boolean login) {
	mLogin = login;
}


private static boolean mLogin;
public static boolean isLogin(){
	return  mLogin;
}

private static UserInfo mLoginUserInfo;
public static synchronized UserInfo getLoginUserInfo(){
	if(mLoginUserInfo == null){
		mLoginUserInfo = new UserInfo();
	}
	return mLoginUserInfo;
}
static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
static final String LOGIN_USER_ID = "LOGIN_USER_ID";
public static void saveLoginAccount(Context context , String account){
	CacheUtil.savePrefs(context , LOGIN_ACCOUNT , account);
}
public static String getLoginAccount(Context context){
	return CacheUtil.loadPrefsString(context , LOGIN_ACCOUNT , "");
}

public static void saveLoginPassword(Context context , String password){
	CacheUtil.savePrefs(context , LOGIN_PASSWORD , password);
}

public static String getLoginPassword(Context context){
	return CacheUtil.loadPrefsString(context , LOGIN_PASSWORD , "");
}
public static String getLoginUserId(Context context){
	return CacheUtil.loadPrefsString(context , LOGIN_USER_ID , "");
}
public static void saveLoginUserId(Context context, String userId){
	CacheUtil.savePrefs(context , LOGIN_USER_ID, userId);
}
/**
 * Removes the stored user id and password but keeps the account. It drops the shared instance so
 * the next getLoginUserInfo builds an empty one, and clears the login flag.
 */
public static void logout(Context context){
	CacheUtil.removePrefs(context, LOGIN_USER_ID);
	CacheUtil.removePrefs(context, LOGIN_PASSWORD);
	mLoginUserInfo = null;
	setLogin(false);
}

}
