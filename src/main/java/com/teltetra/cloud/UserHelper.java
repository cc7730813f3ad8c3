/*
 * Keeps the login state in SharedPreferencesUtil as a numeric uid and a display name. A uid of -1,
 * the default when none is stored, means logged out. isLogin, obtainUid and obtainUidStr all read
 * that one value through a single eagerly created instance.
 */
package com.teltetra.cloud;

import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.lib.util.SharedPreferencesUtil;

public class UserHelper {

    private static final UserHelper instance = new UserHelper();
    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";

    private UserHelper() {
    }

    public static UserHelper getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return obtainUid() != -1;
    }

    public void saveUserInfo(UserEntity userEntity) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id such as "u42" before
        // anything is stored, so a failed save leaves the previous values untouched.
        SharedPreferencesUtil.getInstance().putInt(KEY_UID, Integer.parseInt(userEntity.id));
        SharedPreferencesUtil.getInstance().put(KEY_NAME, userEntity.name);
    }

    public void logOut() {
        SharedPreferencesUtil.getInstance().clear();
    }

    public int obtainUid() {
        return SharedPreferencesUtil.getInstance().getInt(KEY_UID, -1);
    }

    public String obtainName() {
        return SharedPreferencesUtil.getInstance().getString(KEY_NAME, "");

    }

    public String obtainUidStr() {
        // A uid of 42 becomes "42"; a logged-out state gives "-1".
        return obtainUid() + "";
    }


    public static class LogOutEvent {
    }
}
