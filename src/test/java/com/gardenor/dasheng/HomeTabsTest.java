package com.gardenor.dasheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.config.AppState;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen's four tabs draw their own views, with words on what a user can tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.SavedLogin.class)
public class HomeTabsTest {

    @Test
    public void eachTabShowsWordsToTapAndTheMeTabRowsOpenTheirScreens() throws Exception {
        // a user that the API stand-in knows, so that the me tab's rows show rather than its error hint
        AppState.userId = register("139" + (System.nanoTime() % 100000000L));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] tabs = {R.id.tv_course, R.id.tv_bespoke, R.id.tv_openclass, R.id.tv_account};
        Fragment shown = null;
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shown = shownTab(home);
            final View page = shown.getView();
            assertNotNull(page);
            // while the stand-in's answer is on its way a tab may show its loading view
            ApiStandIn.await(shown.getClass().getSimpleName() + " to show words to tap", () -> {
                List<String> words = new ArrayList<>();
                collectTapWords(page, words);
                return !words.isEmpty();
            });
        }

        // the me tab: each row is shown, carries its word and answers a tap
        final View me = shown.getView();
        ApiStandIn.await("the me tab's rows", () -> me.findViewById(R.id.rl_setting).isShown());
        int[] rows = {R.id.rl_my_order, R.id.rl_setting, R.id.rl_invite_friend, R.id.rl_wordbook,
                R.id.rl_myaccount_MyCollect, R.id.rl_remark, R.id.rl_mygoal, R.id.rel_help, R.id.feedback_layout,
                R.id.rl_unit_knowledge, R.id.rl_gift, R.id.my_account_rl, R.id.btn_msg};
        for (int id : rows) {
            View row = me.findViewById(id);
            String name = home.getResources().getResourceEntryName(id);
            assertTrue(name + " has no word", wordOf(row).length() > 0);
            assertTrue(name + " does not answer a tap", row.hasOnClickListeners());
        }
        me.findViewById(R.id.rl_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Registers a new phone number with the API stand-in; returns the user id. */
    private static String register(String phone) throws Exception {
        return ApiStandIn.registered(phone, "abc12345");
    }

    /** The words of the shown, clickable views under v (their own text or their children's). */
    private static void collectTapWords(View v, List<String> words) {
        if (!v.isShown()) {
            return;
        }
        if (v.hasOnClickListeners() && v.getWidth() > 0 && v.getHeight() > 0 && wordOf(v).length() > 0) {
            words.add(wordOf(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTapWords(((ViewGroup) v).getChildAt(i), words);
            }
        }
    }

    private static String wordOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(wordOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString().trim();
    }

    private static Fragment shownTab(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }
}
