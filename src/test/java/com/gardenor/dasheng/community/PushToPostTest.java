package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.core.push.PushIntentService;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A post pushed to the device: notification, then splash, home, and the post it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class PushToPostTest {

    @Test
    public void openingThePushedNotificationShowsThePost() {
        SchoolTabTest.startHome(); // the splash screen registers the push service
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(PushIntentService.class, PushManager.getInstance().getPushIntentService());

        String payload = "{\"type\":\"bbsPosts\",\"title\":\"New post: vowels\",\"info\":{\"postsId\":\"501\"}}";
        Intent delivery = new Intent(app, PushManager.getInstance().getPushIntentService());
        delivery.putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("app", "t1", "m1",
                payload.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "cid"));
        Robolectric.buildIntentService(PushIntentService.class, delivery).create().handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New post: vowels", shadowOf(shown).getContentText().toString());
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(homeScreen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("501", post.getStringExtra(PostDetailActivity.POST_ID));
    }

    @Test
    public void anOpenClassNoticeOpensThatClass() {
        SchoolTabTest.startHome();
        Context app = RuntimeEnvironment.getApplication();
        String payload = "{\"type\":\"lessonRemind\",\"title\":\"The open class starts soon\","
                + "\"info\":{\"value\":\"31\",\"land_page\":\"open_class\",\"auto_login\":0}}";
        Intent delivery = new Intent(app, PushManager.getInstance().getPushIntentService());
        delivery.putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("app", "t2", "m2",
                payload.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "cid"));
        Robolectric.buildIntentService(PushIntentService.class, delivery).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the class the notice names: its room reads the id as the appointment id
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(OpenClassActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("31", room.getStringExtra("key_appointId"));
    }
}
