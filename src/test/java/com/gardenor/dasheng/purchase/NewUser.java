package com.gardenor.dasheng.purchase;

import android.content.Context;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * A logged-in start of an account that registered at the API stand-in just before (a fresh phone
 * and id each run), past the first start; as StartTest.SavedLogin.
 */
public class NewUser extends LocalApiApplication {
    static String userId;

    /** A new user whose test pays for a package (ApiStandIn.buyPackage, the tests' payer). */
    public static class Paying extends NewUser implements ApiStandIn.Payer {
    }

    @Override
    public void onCreate() {
        getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("user_id", userId = register()).commit();
        getSharedPreferences("userstage", Context.MODE_PRIVATE).edit().putString("userIsCheck", "y").commit();
        getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putBoolean("isFristUse250", false).commit();
        super.onCreate();
    }

    /** Registers a new account through the stand-in's own path; its user id. */
    private static String register() {
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        try {
            return ApiStandIn.registered(phone, "secret1");
        } catch (Exception e) {
            throw new IllegalStateException("registering at the API stand-in", e);
        }
    }
}
