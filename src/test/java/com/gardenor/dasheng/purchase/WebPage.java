package com.gardenor.dasheng.purchase;

import android.content.Intent;

import com.gardenor.dasheng.activity.GuideACACtivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the web view of a purchase page does (Robolectric's loads nothing): it posts the page's form
 * to its url, and finds the link that the user taps.
 */
final class WebPage {

    final String url;
    final String html;

    private WebPage(String url, String html) {
        this.url = url;
        this.html = html;
    }

    /** The page that an intent of DensityUtil's web pages names, loaded as the web view does. */
    static WebPage open(Intent intent) throws Exception {
        GuideACACtivity.Params params = (GuideACACtivity.Params) intent.getSerializableExtra(GuideACACtivity.KEY_PARAMS);
        HttpURLConnection c = (HttpURLConnection) new URL(params.url).openConnection();
        if (params.formData != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(params.formData);
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new WebPage(params.url, body.toString("UTF-8"));
    }

    /** Presses the page's button whose text is label, as the web view runs its onclick: a call of an object that the app hands the page. */
    void press(android.webkit.WebView view, String label) throws Exception {
        Matcher m = Pattern.compile("<button[^>]*onclick=\"(\\w+)\\.(\\w+)\\(\\)\">" + Pattern.quote(label) + "</button>").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no button " + label + " in " + html);
        }
        Object bridge = org.robolectric.Shadows.shadowOf(view).getJavascriptInterface(m.group(1));
        java.lang.reflect.Method call = bridge.getClass().getMethod(m.group(2));
        call.setAccessible(true);
        call.invoke(bridge);
    }

    /** The absolute url of the link whose text is label. */
    String link(String label) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(label) + "</a>").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no link " + label + " in " + html);
        }
        return URI.create(url).resolve(m.group(1).replace("&amp;", "&")).toString();
    }
}
