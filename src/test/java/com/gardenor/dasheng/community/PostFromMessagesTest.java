package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.MessageActivityNew;
import com.gardenor.dasheng.config.AppState;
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

    @Test
    public void anEventOpensItsPostAndTheViewIsCounted() {
        HomeActivity home = SchoolTabTest.startHome();
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_msg).performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivityNew.class.getName(), messages.getComponent().getClassName());
        MessageActivityNew centre = Robolectric.buildActivity(MessageActivityNew.class, messages).setup().get();
        final RecyclerView events = (RecyclerView) centre.findViewById(R.id.rv_event_list);
        ApiStandIn.await("the events", () -> firstEvent(events) != null);
        assertEquals("Spring speaking contest", ((TextView) firstEvent(events).findViewById(R.id.textView)).getText().toString());

        firstEvent(events).performClick();
        Intent post = shadowOf(centre).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("501", post.getStringExtra(PostDetailActivity.POST_ID));
        int views = views(openPost(post));
        PostDetailActivity detail = openPost(post);
        assertEquals(views + 1, views(detail));

        // sharing it: the share SDK stand-in does not post, and the share is logged with the stand-in
        detail.findViewById(R.id.post_share).performClick();
        ViewGroup entries = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) entries.getChildAt(0)).getChildAt(ShareDialog.POSITION_SINA).performClick();
        ApiStandIn.await("the share log", () -> BackgroundUploadTest.standInLog()
                .contains("share log: post 501 by " + AppState.accessToken + " to SINA"));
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
