package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.HomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The school tab's picture-book entry opens the stand-in's web page; a link in it opens the post it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class WebPageLinkTest {

    @Test
    public void theServedPageLinksToAPost() throws Exception {
        HomeActivity home = SchoolTabTest.startHome();
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ApiStandIn.await("the picture-book entry", () -> home.findViewById(R.id.id_btn_huibei) != null);
        home.findViewById(R.id.id_btn_huibei).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(GuideACACtivity.class.getName(), web.getComponent().getClassName());

        GuideACACtivity page = Robolectric.buildActivity(GuideACACtivity.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.web_ac_guide);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiStandIn.url() + "/files/"));

        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("id=\"post\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // what the WebView asks its client when the link is tapped
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("501", post.getStringExtra(PostDetailActivity.POST_ID));
    }
}
