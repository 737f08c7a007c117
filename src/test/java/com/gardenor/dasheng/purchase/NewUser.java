package com.gardenor.dasheng.purchase;

import android.content.Context;

import com.gardenor.dasheng.LocalApiApplication;

/**
 * A logged-in start of a user that the API stand-in has not seen yet (a fresh id each run), past
 * the first start; as StartTest.SavedLogin.
 */
public class NewUser extends LocalApiApplication {

    @Override
    public void onCreate() {
        getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("user_id", "u" + System.nanoTime()).commit();
        getSharedPreferences("userstage", Context.MODE_PRIVATE).edit().putString("userIsCheck", "y").commit();
        getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putBoolean("isFristUse250", false).commit();
        super.onCreate();
    }
}
