package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.course.RememberBookActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * The older remembered-words list (RememberBookActivity): a remembered word is listed, and swiped
 * off its row it goes back to the word book (with no network it stays listed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class RememberBookTest {

    @Test
    public void rememberedWordIsListedAndSwipedBackToTheWordBook() throws Exception {
        // the word "book" of lesson 1001's preview, added and marked remembered on another device
        ApiStandIn.post("/User/addNewWord", "userId", AfterClassUser.userId, "preId", "1001-1");
        ApiStandIn.post("/User/updateMyNewWordTime", "userId", AfterClassUser.userId, "id", "1001-1");
        AfterClassUser.home();
        RememberBookActivity screen = Robolectric.buildActivity(RememberBookActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_words);
        ApiStandIn.await("the remembered word", () -> row(list) != null);
        assertEquals("n.  书", ((TextView) row(list).findViewById(R.id.tv_explain)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row's appear animation ends
        // swiped with no network, the word stays listed
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        swipe(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the swipe's animations end
        assertNotNull(row(list));
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        swipe(list);
        ApiStandIn.await("the row swiped off", () -> row(list) == null);
        ApiStandIn.await("the word back in the word book", () -> {
            try {
                return ApiStandIn.post("/User/readWords", "userId", AfterClassUser.userId).toString().contains("1001-1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The row of the word "book" swiped from left to right. */
    private static void swipe(ListView list) {
        View row = row(list);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {5, 40, list.getWidth() * 0.5f, list.getWidth() - 5};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], y, 0));
        }
    }


    /** The row of the word "book", or null. */
    private static View row(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out, its rows' appear animation run
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView word = list.getChildAt(i).findViewById(R.id.tv_word);
            if (word != null && "book".contentEquals(word.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
