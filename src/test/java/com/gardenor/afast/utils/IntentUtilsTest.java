package com.gardenor.afast.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.gardenor.afast.application.AfastApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = AfastApplication.class)
public class IntentUtilsTest {
    @Test
    public void aFileForTheCameraAppIsSharedThroughTheAppsFileProvider() {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "avatar.jpg");

        Uri uri = IntentUtils.getCompatFileUri(photo);

        assertEquals("content", uri.getScheme());
        assertEquals(context.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("/cache/avatar.jpg", uri.getPath());
    }
}
