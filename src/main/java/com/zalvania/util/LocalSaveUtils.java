/*
 * Stores login credentials, a JSON user profile and several first-run and push flags in the
 * private shared-preferences file "config". Each save or clear calls commit, which writes to
 * storage before returning. Boolean getters fall back to fixed defaults when a key was never
 * saved, and string getters return null or an empty string.
 */
package com.zalvania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvania.entity.UserInfo;

public class LocalSaveUtils {
    private SharedPreferences sp;

    public static final String ACCOUNT = "account";
    public static final String PWD = "pwd";
    public static final String USERINFO = "userInfo";
    public static final String ISFIRST = "isFirst";
    public static final String ISFIRST_REGISTER = "isFirstRegister";
    private static final String ISFIRST_START = "isFirstStart";

    public LocalSaveUtils(Context context) {
        // Every instance opens the same "config" file, so values are shared across instances and
        // across the app's processes.
        this.sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);

    }

    public void saveStrInfo(String key, String value) {
        sp.edit().putString(key, value).commit();
        BaseLog.v("saveStrInfo", key);
    }

    public String getStrInfo(String key) {
        String value = sp.getString(key, null);
        BaseLog.v("getStrInfo", key);
        return value;
    }


    public void clearStrInfo(String key) {

        sp.edit().remove(key).commit();

    }

    public void saveIsFirstRegister(boolean isFirstRegister) {
        sp.edit().putBoolean(ISFIRST_REGISTER, isFirstRegister).commit();
    }

    public boolean getIsFirstRegister() {
        // Defaults to true until saveIsFirstRegister stores a value; getIsFirstStart and getJPush
        // also default to true.
        return sp.getBoolean(ISFIRST_REGISTER, true);
    }

    public void saveJPush(boolean isJPush) {
        sp.edit().putBoolean("JPUSH", isJPush).commit();
    }

    public boolean getJPush() {
        return sp.getBoolean("JPUSH", true);
    }

    public void saveIsFirst(boolean isFirst) {
        sp.edit().putBoolean(ISFIRST, isFirst).commit();
    }

    public boolean getIsFirstStart() {
        return sp.getBoolean(ISFIRST_START, true);
    }

    public void saveIsFirstStart(boolean isFirst) {
        sp.edit().putBoolean(ISFIRST_START, isFirst).commit();
    }

    public boolean getIsFirst() {
        // Unlike the other first-run flags, this one defaults to false, and clearIsFirst brings it
        // back to that default.
        return sp.getBoolean(ISFIRST, false);
    }

    public void clearIsFirst() {
        sp.edit().remove(ISFIRST).commit();
    }

    public void saveUserInfo(String userInfo) {
        sp.edit().putString(USERINFO, userInfo).commit();
    }

    /**
     * Returns null when gson is null or nothing is saved, since Gson turns a null JSON string into
     * null.
     */
    public UserInfo getUserInfo(Gson gson) {
        UserInfo userInfo = null;
        if (gson != null) {
            String userStr = sp.getString(USERINFO, null);
            userInfo = gson.fromJson(userStr, UserInfo.class);

        }
        return userInfo;
    }

    public void clearUserInfo() {
        sp.edit().remove(USERINFO).commit();
    }

    /**
     * Account and password are committed separately, so each write reaches storage on its own.
     */
    public void saveUserAccount(String account, String pwd) {
        sp.edit().putString(ACCOUNT, account).commit();
        sp.edit().putString(PWD, pwd).commit();
    }

    public void clearUserAccount() {
        sp.edit().remove(ACCOUNT).commit();
        sp.edit().remove(PWD).commit();
    }

    public String getUserAccount() {
        return sp.getString(ACCOUNT, "");
    }

    public String getUserPwd() {
        return sp.getString(PWD, "");
    }

    /**
     * Removes only the account, password and user info; the first-run and push flags stay as they
     * are.
     */
    public void clearAllInfo() {

       clearUserAccount();

        clearUserInfo();

    }


}
