package com.gardenor.afast.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardenor.afast.application.AfastApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AfastApplication.class)
public class SharedPreferenceUtilTest {
    @Test
    public void valuesPersistInTheNamedFileUntilDeleted() {
        SharedPreferenceUtil.setStringDataIntoSP("login", "name", "amy");
        SharedPreferenceUtil.setIntDataIntoSP("login", "level", 3);
        SharedPreferenceUtil.setBooleanDataIntoSP("login", "isLogin", true);
        SharedPreferenceUtil.setLongDataIntoSP("Group", "last", 42L);

        // what another reader of the file sees
        android.content.SharedPreferences file = RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals("amy", file.getString("name", null));
        assertEquals(3, SharedPreferenceUtil.getIntValueFromSP("login", "level"));
        assertTrue(SharedPreferenceUtil.getBooleanValueFromSP("login", "isLogin"));
        assertEquals(42L, SharedPreferenceUtil.getLongValueFromSP("Group", "last"));
        assertEquals("def", SharedPreferenceUtil.getStringValueFromSP("login", "missing", "def"));

        SharedPreferenceUtil.deleteAllInSP("login");
        assertEquals("", SharedPreferenceUtil.getStringValueFromSP("login", "name"));
        assertFalse(SharedPreferenceUtil.getBooleanValueFromSP("login", "isLogin"));
        assertEquals("another file is untouched", 42L, SharedPreferenceUtil.getLongValueFromSP("Group", "last"));
    }
}
