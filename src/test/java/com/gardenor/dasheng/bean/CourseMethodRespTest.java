package com.gardenor.dasheng.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardenor.dasheng.network.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseMethodRespTest {

    @Test
    public void replyListsTheLessonWaysWithTheRecommendedOne() throws Exception {
        BaseResp resp = BaseResp.parse("{\"code\":1,\"res\":{\"list\":["
                + "{\"tool\":\"qq\",\"toolName\":\"QQ\",\"toolDesc\":\"video\",\"recommend\":1},"
                + "{\"tool\":\"app\",\"toolName\":\"App\"}]}}", CourseMethodResp.class);
        CourseMethodResp methods = (CourseMethodResp) resp.res;
        assertEquals(2, methods.list.size());
        assertEquals("qq", methods.list.get(0).tool);
        assertTrue(methods.list.get(0).isRecommend());
        assertEquals("App", methods.list.get(1).toolName);
        assertFalse(methods.list.get(1).isRecommend());
    }
}
