package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseAsyncTaskTest {

    private static class EchoTask extends BaseAsyncTask<String, Void, Object> {
        EchoTask(Activity activity, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
        }

        @Override
        protected Object doInBackground(String... params) {
            return params[0] + ":" + (mAppContext != null);
        }
    }

    private final Object[] got = new Object[2];
    private final BaseAsyncTask.TaskCallback callback = (result, taskId) -> {
        got[0] = result;
        got[1] = taskId;
    };

    private void runToEnd(EchoTask task) throws Exception {
        task.execute("hello");
        task.get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resultReachesTheCallbackWithItsTaskIdOnlyWhileTheScreenLives() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        runToEnd(new EchoTask(controller.get(), callback, 1003));
        assertEquals("hello:true", got[0]);
        assertEquals(1003, got[1]);

        got[0] = null;
        controller.get().finish();
        runToEnd(new EchoTask(controller.get(), callback, 1004));
        assertNull("a finished screen gets no result", got[0]);
    }
}
