package com.gardenor.ac;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** What the call chat makes of the teacher's messages: chat text, page turns, and bodies it can't read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class MsgFragmentTest {

    private static void receive(MsgFragment chat, String body) {
        chat.on1v1MessageRes(1, "teacher-501", body.getBytes(), 0, MSG_DIRECTION.MSG_DIR_INBOUND, MSG_FAILED_REASON.MSG_DONE);
    }

    @Test
    public void chatTextIsListedPageTurnsAreShownOneBasedAndOtherBodiesDropped() {
        AppConfig.chatRecords.clear();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgFragment chat = new MsgFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();

        receive(chat, "not json");
        receive(chat, "{\"cmd\":\"$Airclass_Chat_$_1v1msg$:\",\"content\":{\"font_opt\":\"\",\"photoPath\":\"\","
                + "\"spokenman\":\"Anna\",\"userId\":\"T_501\",\"msg\":\"Open your book\"}}");
        ListView list = (ListView) screen.findViewById(R.id.lv_msg);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("teacher-501: Open your book",
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        receive(chat, "{\"cmd\":\"$Pdf_Change_$_1v1msg$:\",\"content\":{\"current\":\"4\"}}");
        assertEquals("老师翻到教材第5页", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aMessageAfterTheChatClosedIsDropped() {
        AppConfig.chatRecords.clear();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgFragment chat = new MsgFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        screen.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();

        receive(chat, "{\"cmd\":\"$Airclass_Chat_$_1v1msg$:\",\"content\":{\"font_opt\":\"\",\"photoPath\":\"\","
                + "\"spokenman\":\"Anna\",\"userId\":\"T_501\",\"msg\":\"Are you there?\"}}");
        assertEquals(0, AppConfig.chatRecords.size());
    }
}
