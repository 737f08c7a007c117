package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardenor.afast.application.AfastApplication;
import com.gardenor.dasheng.bean.CommonSentenceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = AfastApplication.class)
public class ChatUtilsTest {

    private static String secondsFromNow(long seconds) {
        return String.valueOf(System.currentTimeMillis() / 1000L + seconds);
    }

    @Test
    public void anOpenClassRunsBetweenItsStartAndEndInUnixSeconds() {
        assertTrue(ChatUtils.isTimePassed(secondsFromNow(-60)));
        assertFalse(ChatUtils.isTimePassed(secondsFromNow(60)));
        // an end that is missing counts as over, as the callers read it (0 s)
        assertTrue(ChatUtils.isTimePassed(""));
        assertTrue(ChatUtils.isInClassTime(secondsFromNow(-60), secondsFromNow(60)));
        assertFalse(ChatUtils.isInClassTime(secondsFromNow(60), secondsFromNow(120)));
        assertFalse(ChatUtils.isInClassTime(secondsFromNow(-120), secondsFromNow(-60)));
    }

    @Test
    public void aBookingCanBeCancelledUntilAnHourBeforeTheStart() {
        assertTrue(ChatUtils.isOneHourBefore(secondsFromNow(2 * 3600)));
        assertFalse(ChatUtils.isOneHourBefore(secondsFromNow(30 * 60)));
    }

    @Test
    public void aLessonHasStartedOnceItsStartTextHasCome() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        assertTrue(ChatUtils.isClassStarted(format.format(System.currentTimeMillis() - 60000L)));
        assertFalse(ChatUtils.isClassStarted(format.format(System.currentTimeMillis() + 3600000L)));
        assertFalse(ChatUtils.isClassStarted("1700000000"));
    }

    @Test
    public void theUserIdIsTheNumberThatTheLoginSaved() {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("user_id", "4200000001").commit();
        assertEquals(4200000001L, ChatUtils.getLong("user_id", 0L));
        assertEquals(0L, ChatUtils.getLong("no_such_key", 0L));
    }

    @Test
    public void theSignallingUidIsUnsigned() {
        assertEquals(4294967295L, ChatUtils.convertUid("ccc", -1));
    }

    @Test
    public void commonSentencesComeTwoToARowAndTheLastClosesTheList() {
        List<CommonSentenceBean> rows = ChatUtils.getCommonSentences();
        // the chat's adapter shows five rows; the fifth row's second cell is the close button
        assertEquals(5, rows.size());
        assertEquals("Could you write that down?", rows.get(0).firstEN);
        assertEquals("How do you spell that?", rows.get(0).secondEN);
        assertEquals("Could you explain that again?", rows.get(4).firstEN);
        assertEquals("取消", rows.get(4).secondCN);
    }
}
