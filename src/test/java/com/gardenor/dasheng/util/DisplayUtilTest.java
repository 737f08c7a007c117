package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gardenor.afast.application.AfastApplication;
import com.gardenor.ac.openclass.ui.OpenClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AfastApplication.class)
public class DisplayUtilTest {

    @Test
    public void anOpenClassWithoutAppointmentIsEnteredByItsClassId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayUtil.EnterClassParams params = new DisplayUtil.EnterClassParams();
        params.classTypeId = 1;
        params.appointId = "";
        params.classId = "3021";

        DisplayUtil.enterClass(params, activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenClassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3021", started.getStringExtra("key_appointId"));
    }
}
