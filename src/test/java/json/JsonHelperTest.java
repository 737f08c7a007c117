package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    public static class Teacher {
        public String name;
        public int age;
    }

    @Test
    public void readsNestedValuesAndBeans() {
        JsonHelper h = new JsonHelper().parse("{\"data\":{\"code\":7,\"tea\":{\"name\":\"Ann\",\"age\":30},"
                + "\"list\":[{\"name\":\"Bo\"}]}}");
        assertEquals(7, h.getInt(-1, "data", "code"));
        assertEquals("Ann", h.getBean(Teacher.class, "data", "tea").name);
        assertEquals("Bo", h.getList(Teacher.class, "data", "list").get(0).name);
        assertEquals(-1, h.getInt(-1, "data", "missing"));
    }

    @Test
    public void badTextLeavesNoRoot() {
        JsonHelper h = new JsonHelper().parse("{not json");
        assertNull(h.json);
        assertNull(h.getString("a"));
    }

    @Test
    public void putAtBuildsThePath() {
        JsonHelper h = new JsonHelper().putAt(5, "a", "b");
        assertEquals(5, new JsonHelper().parse(h.toString()).getInt(0, "a", "b"));
    }
}
