package com.gardenor.dasheng.community.data;

import static org.junit.Assert.assertEquals;

import com.gardenor.ac.openclass.bean.OpenClassListBean;
import com.gardenor.ac.openclass.bean.OpenClassPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityParseTest {

    @Test
    public void aMentionWithoutMsgInfoIsStillAMessage() throws Exception {
        MessageInfo msg = MessageInfo.parse(new JSONObject(
                "{\"type\":\"bbsAt\",\"id\":\"m1\",\"content\":\"Lily @了你\",\"isRead\":\"0\"}"));
        assertEquals("m1", msg.msgId);
        assertEquals("Lily @了你", msg.content);
    }

    @Test
    public void aCommentThatMentionsNoOneIsParsed() throws Exception {
        CommentListBean list = new CommentListBean();
        list.parseRes(new JSONObject("{\"totalPage\":1,\"comments\":[{\"id\":\"c1\",\"userName\":\"Tom\","
                + "\"content\":{\"txt\":\"Look up is my favourite too!\"}}]}"));
        assertEquals("c1", list.comments.get(0).id);
        assertEquals("Look up is my favourite too!", list.comments.get(0).content.txt);
    }

    @Test
    public void anOpenClassListWithoutTeacherInfoIsParsed() throws Exception {
        OpenClassListBean list = new OpenClassListBean();
        list.parseRes(new JSONObject("{\"remindMsg\":\"\",\"totalPage\":1,\"classList\":[{\"id\":\"301\","
                + "\"title\":\"Checking in at the airport\",\"type\":0}]}"));
        assertEquals(1, list.mScheduleCourBeanList.size());
        assertEquals("", list.teaName);
    }

    @Test
    public void anOpenClassPageWithoutTeacherInfoIsParsed() throws Exception {
        OpenClassPage page = new OpenClassPage();
        page.parseRes(new JSONObject("{\"remindMsg\":\"\",\"totalPage\":1,\"classList\":[{\"id\":\"301\","
                + "\"title\":\"Checking in at the airport\"}]}"));
        assertEquals("Checking in at the airport", page.courses.get(0).title);
        assertEquals("", page.teaName);
    }
}
