/*
 * Stores and reads the user's avatar URL in the private "login" SharedPreferences file. Keys are
 * "user_avatar" followed by a uid, except in setUserAvatar, which writes the bare key.
 * saveUserAvatar also copies the value into AppState.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenor.dasheng.config.AppState;

public class UserCacheDao {

    private static final String TAG = "UserCacheDao";

    // 缓存用户头像
    public static void setUserAvatar(Context ctx, String userAvatar) {
        SharedPreferences preferences = ctx.getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_avatar", userAvatar);
        // commit writes synchronously. getUserAvatar reads only the uid-suffixed key, so it sees
        // this value only when uid is empty.
        editor.commit();
    }

    // 存用户头像
    public static void saveUserAvatar(Context ctx, String userAvatar, String uid) {
        SharedPreferences preferences = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_avatar" + uid, userAvatar);
        // apply saves in the background, but a read through the same SharedPreferences instance
        // still sees the new value at once.
        editor.apply();

        // The avatar is also copied into AppState.cachedAvatarUrl.
        AppState.cachedAvatarUrl = userAvatar;//更新头像
    }

    // 取用户头像
    public static String getUserAvatar(Context ctx, String uid) {
        SharedPreferences preferences = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Returns "" when no avatar was saved for this uid.
        return preferences.getString("user_avatar" + uid, "");
    }
}
