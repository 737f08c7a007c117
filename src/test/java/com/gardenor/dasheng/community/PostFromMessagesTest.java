package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;
import com.gardenor.dasheng.activity.course.MessageActivityNew;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.lessons.Lessons;
import com.gardenor.dasheng.share.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The school tab's notification centre: an event links to a post, whose detail comes from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class PostFromMessagesTest {

    /** From Home as a user taps: the school tab's message button; the message centre. */
    static MessageActivityNew messageCentre(HomeActivity home) {
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_msg).performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivityNew.class.getName(), messages.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivityNew.class, messages).setup().get();
    }

    /** From Home: the message centre's first event; the intent of the post that it opens (501). */
    private static Intent eventsPost(HomeActivity home) {
        MessageActivityNew centre = messageCentre(home);
        final RecyclerView events = (RecyclerView) centre.findViewById(R.id.rv_event_list);
        ApiStandIn.await("the events", () -> firstEvent(events) != null);
        assertEquals("Spring speaking contest", ((TextView) firstEvent(events).findViewById(R.id.textView)).getText().toString());
        firstEvent(events).performClick();
        Intent post = shadowOf(centre).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("501", post.getStringExtra(PostDetailActivity.POST_ID));
        return post;
    }

    /**
     * From Home as a user taps: the message centre's event, its post, and the weekly-schedule
     * link in the post's text; the intent that the link starts.
     */
    public static Intent scheduleLink(HomeActivity home) {
        PostDetailActivity detail = openPost(eventsPost(home));
        TextView text = Lessons.findText(detail.findViewById(R.id.root_content), "定制你的课表");
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        text.layout(0, 0, 1000, text.getMeasuredHeight());
        int at = text.getText().toString().indexOf("http") + 2;
        float x = text.getLayout().getPrimaryHorizontal(at);
        float y = text.getLayout().getLineTop(text.getLayout().getLineForOffset(at)) + 5;
        long now = android.os.SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return Screens.nextIntent(detail, CustomScheduleActivity.class);
    }

    @Test
    public void anEventOpensItsPostAndTheViewIsCounted() {
        Intent post = eventsPost(SchoolTabTest.startHome());
        int views = views(openPost(post));
        PostDetailActivity detail = openPost(post);
        assertEquals(views + 1, views(detail));

        // sharing it: the share SDK stand-in does not post, and the share is logged with the stand-in
        detail.findViewById(R.id.post_share).performClick();
        ViewGroup entries = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) entries.getChildAt(0)).getChildAt(ShareDialog.POSITION_SINA).performClick();
        ApiStandIn.await("the share log", () -> BackgroundUploadTest.standInLog()
                .contains("share log: post 501 by " + AppState.userId + " to SINA"));
    }

    /** A post that can't be had (the server out of reach) says so, and the page stops loading. */
    @Test
    public void aPostThatCannotBeLoadedSaysSoAndStopsLoading() {
        Intent post = eventsPost(SchoolTabTest.startHome());
        SchoolTabTest.outOfReach(() -> {
            PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, post).setup().get();
            ApiStandIn.await("the message", () -> "网络连接失败了".equals(Screens.toastText()));
            assertFalse(detail.findViewById(R.id.iv_loading_animation_list).isShown());
        });
    }

    /** A post opened while the phone has no network says so, and the page stops loading. */
    @Test
    public void aPostOpenedWithoutANetworkSaysSoAndStopsLoading() {
        Intent post = eventsPost(SchoolTabTest.startHome());
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, post).setup().get();
        assertEquals("网络连接失败了", Screens.toastText());
        assertFalse(detail.findViewById(R.id.iv_loading_animation_list).isShown());
    }

    @Test
    public void theMessagesTabListsTheAccountsMessagesMarksThemReadAndOpensOne() {
        MessageActivityNew centre = messageCentre(SchoolTabTest.startHome());
        centre.findViewById(R.id.rl_message).performClick();
        final RecyclerView list = (RecyclerView) centre.findViewById(R.id.rv_msg_list);
        ApiStandIn.await("the messages", () -> rows(list).size() == 2);
        View newest = rows(list).get(0);
        assertEquals("Tom 回复了你：Look up is my favourite too!", ((TextView) newest.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.unread_red_point).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.unread_red_point).getVisibility()); // the tab's dot

        centre.findViewById(R.id.right).performClick(); // 全部已读
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 确定
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.unread_red_point).getVisibility());
        for (View row : rows(list)) {
            assertEquals(View.GONE, row.findViewById(R.id.unread_red_point).getVisibility());
        }

        rows(list).get(0).performClick();
        Intent post = shadowOf(centre).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("502", post.getStringExtra(PostDetailActivity.POST_ID));
    }

    /**
     * 消息's red mark (the home sample's unread marks, which the stand-in gives from the times the app sends)
     * shows while a message is unread, and goes once the message centre has read them (全部已读), also at the
     * next start.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void theRedMarkOnMessagesShowsWhileOneIsUnreadAndGoesOnceRead() {
        HomeActivity home = SchoolTabTest.startHome();
        ApiStandIn.await("the lessons tab's red mark", home.findViewById(R.id.new_msg_view)::isShown);
        Screens.tap(home.findViewById(R.id.tv_openclass));
        View messages = home.findViewById(R.id.btn_msg);
        View mark = ((View) messages.getParent()).findViewById(R.id.new_msg_view);
        ApiStandIn.await("the red mark", mark::isShown);

        Screens.tap(messages);
        MessageActivityNew centre = Screens.next(home, MessageActivityNew.class);
        RecyclerView events = (RecyclerView) centre.findViewById(R.id.rv_event_list);
        ApiStandIn.await("the events", () -> firstEvent(events) != null);
        Screens.tap(centre.findViewById(R.id.right)); // 全部已读
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1)); // 确定
        Screens.tap(centre.findViewById(R.id.left)); // back to Home
        assertTrue(centre.isFinishing());
        // Home shows again
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(home);
        system.callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mark.isShown());

        Screens.tap(home.findViewById(R.id.tv_course));
        int before = Screens.requests("/User/getUserInfoSample", "");
        HomeActivity again = SchoolTabTest.startHome();
        Screens.awaitRequest("/User/getUserInfoSample", before);
        assertFalse(again.findViewById(R.id.new_msg_view).isShown());
        Screens.tap(again.findViewById(R.id.tv_openclass));
        View messagesAgain = again.findViewById(R.id.btn_msg);
        assertFalse(((View) messagesAgain.getParent()).findViewById(R.id.new_msg_view).isShown());
    }

    /** The message rows of the list, once it shows (after its first page). */
    private static java.util.List<View> rows(RecyclerView list) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        if (!list.isShown()) {
            return rows;
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.msg_root) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static int views(PostDetailActivity detail) {
        return Integer.parseInt(((TextView) detail.findViewById(R.id.lookNumber)).getText().toString());
    }

    private static PostDetailActivity openPost(Intent post) {
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, post).setup().get();
        final ViewGroup content = (ViewGroup) detail.findViewById(R.id.root_content);
        ApiStandIn.await("the post", () -> content.findViewById(R.id.postTitle) != null);
        assertEquals("How I practise my vowels", ((TextView) content.findViewById(R.id.postTitle)).getText().toString());
        assertEquals("Speaking corner", ((TextView) detail.findViewById(R.id.post_title)).getText().toString());
        assertTrue(Lessons.findText(content, "Read a sentence aloud every morning") != null); // the body
        return detail;
    }

    private static View firstEvent(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.event_adapter_root) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
