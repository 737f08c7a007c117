package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gardenor.dasheng.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void savedTextsReadBackUntilTheUserDataIsCleared() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.application = app;
        FileUtil.writeToFile(app, "GeTuiCliendId.txt", "cid-1");
        FileUtil.saveToFile(app, "UserName.txt", "amy,5f4dcc");
        FileUtil.saveText(app, "userSimpleInfo.txt", "{\"code\":1}");
        assertEquals("cid-1", FileUtil.readTextFile(app, "GeTuiCliendId.txt"));
        assertEquals("", FileUtil.read(app, "never-written.txt"));

        // a changed password drops only the saved login
        FileUtil.clear();
        assertEquals("", FileUtil.readFile(app, "UserName.txt"));
        assertEquals("{\"code\":1}", FileUtil.read(app, "userSimpleInfo.txt"));

        // leaving drops the user's cached replies too, but keeps the device's push id
        FileUtil.clearCache();
        assertEquals("", FileUtil.read(app, "userSimpleInfo.txt"));
        assertEquals("cid-1", FileUtil.read(app, "GeTuiCliendId.txt"));
    }
}
