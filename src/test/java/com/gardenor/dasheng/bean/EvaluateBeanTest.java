package com.gardenor.dasheng.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateBeanTest {

    @Test
    public void gradingReplyGivesStarsCommentAndChosenLabels() throws Exception {
        JSONObject res = new JSONObject("{\"atmosphere\":\"5\",\"punctuality\":\"4\",\"network\":\"3\","
                + "\"content\":\"good\",\"complant\":\"0\",\"ismodify\":1,"
                + "\"tearch_tags\":[{\"id\":\"3\",\"val\":\"patient\",\"is_selected\":1},"
                + "{\"id\":\"7\",\"val\":\"funny\",\"is_selected\":0}]}");
        EvaluateBean bean = new EvaluateBean();
        bean.setCode("1");
        bean.parseJson(res);
        assertEquals("1", bean.getCode());
        assertEquals("5", bean.qifen);
        assertEquals("4", bean.time);
        assertEquals("3", bean.net);
        assertEquals("good", bean.content);
        assertEquals("0", bean.complaint);
        assertEquals("y", bean.is_show_video);
        assertTrue(bean.isCanModify);
        assertEquals(2, bean.mListLabelBean.size());
        assertEquals("[patient]", bean.mSelectedLabelList.toString());
        assertEquals("3", bean.mSelectedLabelBean.get(0).tagId);
    }
}
