/*
 * Wraps a fastjson JSONObject to read and build JSON with little code, turning many failures into
 * null or a caller-supplied default while still printing stack traces. Instance lookups walk a
 * path of names: getNode follows all but the last name through nested objects and stores the last
 * one in the shared field key. getString, getBean and the typed getters then read that key from
 * the returned node. Static helpers parse or serialize strings without touching instance state,
 * while put, putAt and buildObject assemble new JSON.
 */
package json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Json 解析、生成的助手类，同时进行各种偷懒性的封装。
 *
 * 对于复杂的json数据，在最外层大括号的内部，依次用很多个名字来"下标"
 */
public class JsonHelper {
    /**
     * Root object that lookups start from; after a failed parse it is null, and every lookup then
     * returns null or the default.
     */
    public JSONObject json;
    /**
     * Holds the last path name recorded by getNode; each lookup overwrites it, so it is meaningful
     * only right after that call.
     */
    public String key;


    public JsonHelper() {
    }

    public JsonHelper(JSONObject json) {
        setJson(json);
    }

    public JsonHelper setJson(JSONObject json) {
        this.json = json;
        return this;
    }

    public JsonHelper parseBytes(byte[] bytes) {
        // Decodes with the platform default charset rather than a fixed one.
        String str = new String(bytes);
        return parse(str);
    }
    /**
     * 单纯的"解析"，解析失败时 json 为 null
     * 作用是使外部始终拿到 JsonHelper ， 做后续处理。
     */
    public JsonHelper parse(String jsonSrc) {
        try {
            this.json = JSON.parseObject(jsonSrc);
        } catch (Exception e) {
            e.printStackTrace();
            this.json = null;
        }
        return this;
    }

    /**
     * @param names key name of parent or ancestor
     * @return object group
     */
    public <T> T getBean(Class<T> className,String... names) {
        T t = null;
        JSONObject node = getNode(names);
        if (node != null) {
            if (key != null) {
                try {
                    // getNode returns a node only after setting key, so key is null here only when
                    // the last name passed was itself null; the value is read as a string and then
                    // parsed again into the target class.
                    t = JSON.parseObject( node.getString(key), className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }

    public static <T> T parseBean(String json, Class<T> className) {
        // Null or empty input returns null without calling the parser.
        if (TextUtils.isEmpty(json))return null;
        T t = null;
        try {
            t = JSON.parseObject(json, className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * @param names key name of parent or ancestor
     * @return array group
     */
    public <T> ArrayList<T> getList(Class<T> classOfT, String... names) {
        // Reads the target as a string and re-parses it as an array of the element class; a
        // missing path gives null rather than an empty list.
        String content = getString(names);
        ArrayList<T> list = null;
        if (content != null) {
            try {
                list = (ArrayList<T>) JSON.parseArray(content, classOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> className) {
        if (TextUtils.isEmpty(json))return null;
        ArrayList<T> list = null;
        try {
            list = (ArrayList<T>) JSON.parseArray(json, className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    public static JSONArray parseArray(String json) {
        if (TextUtils.isEmpty(json))return null;
        JSONArray list = null;
        try {
            list = JSON.parseArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * @param name name of array
     * @return array group
     */
    public JSONArray getArray(String name) {
        try {
            // Looks only at the top level; when json is null, the resulting exception is caught
            // and null is returned.
            return json.getJSONArray(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 沿路径走到倒数第二层，最后一个名字存入 key
     */
    public JSONObject getNode(String... names) {
        // Example: for names a, b, c, count starts at 3; the loop moves through a and then b, and
        // on c count reaches 0, so key becomes c and node a.b is returned. A single name returns
        // the root, no names skip the loop and return null, and a missing intermediate object
        // returns null.
        if (json == null) return null;
        JSONObject node = json;
        int count = names.length;
        for (String name : names) {
            if (--count == 0) {
                key = name;
                return node;
            } else {
                node = node.getJSONObject(name);
                if (node == null) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * @param names key name of parent or ancestor
     * @return target string
     */
    public String getString(String... names) {
        String value = null;
        JSONObject node = getNode(names);
        if (node != null) {
            if (key != null) {
                // Non-string values come back in their string form through getString.
                value = node.getString(key);
            }
        }
        return value;
    }

    public boolean getBoolean(boolean def, String... names) {
        JSONObject node = getNode(names);
        if (node != null) {
            if (key != null) {
                Boolean value = node.getBoolean(key);
                // A missing key or a JSON null leaves def unchanged, so the caller's default is
                // returned.
                if (value != null) {
                    def = value;
                }
            }
        }
        return def;
    }

    public int getInt(int def, String... names) {
        JSONObject node = getNode(names);
        if (node != null) {
            if (key != null) {
                Integer value = node.getInteger(key);
                if (value != null) {
                    def = value;
                }
            }
        }
        return def;
    }

    public long getLong(long def, String... names) {
        JSONObject node = getNode(names);
        if (node != null) {
            if (key != null) {
                Long value = node.getLong(key);
                if (value != null) {
                    def = value;
                }
            }
        }
        return def;
    }

    public double getDouble(double def, String... names) {
        JSONObject node = getNode(names);
        if (node != null) {
            if (key != null) {
                Double value = node.getDouble(key);
                if (value != null) {
                    def = value;
                }
            }
        }
        return def;
    }

    public static String extractString(String json, String key) {
        // Each extract helper parses the whole string anew and reads only a top-level key.
        if (TextUtils.isEmpty(json)) return null;
        String value = null;
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj != null) {
                value = obj.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int extractInt(String json, String key, int def) {
        if (TextUtils.isEmpty(json)) return def;
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj != null) {
                Integer value = obj.getInteger(key);
                if (value != null) {
                    def = value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * The default is declared as int and widened to long on return.
     */
    public static long extractLong(String json, String key, int def) {
        if (TextUtils.isEmpty(json)) return def;
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj != null) {
                Long value = obj.getLong(key);
                if (value != null) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static String toJsonString(Object obj) {
        if (obj == null) return null;
        String json = null;
        try {
            // JSONObject and JSONArray already render themselves, so their own toString is used;
            // other objects go through JSON.toJSONString.
            if (obj instanceof JSON) {
                json = obj.toString();
            } else {
                json = JSON.toJSONString(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public JsonHelper reset() {
        // Discards any previous content by starting a fresh empty object.
        json = new JSONObject();
        return this;
    }

    /**
     * 外层的json大括号里插入 (name,value)
     */
    public JsonHelper put(String name, Object value) {
        if (json == null) json = new JSONObject();
        json.put(name, value);
        return this;
    }

    /*
     * 拿到要替换的json层，然后替换。自动创建没有的层级
     */
    public JsonHelper putAt(Object value, String... names) {
        // Example: value v with names a, b creates object a if it is absent and sets a.b to v. At
        // least one name is needed; with none, names[-1] throws ArrayIndexOutOfBoundsException.
        if (json == null) json = new JSONObject();
        JSONObject node = json;
        for (int i = 0; i < names.length - 1; i++) {
            JSONObject object = node.getJSONObject(names[i]);
            if (object == null) {
                object = new JSONObject();
                node.put(names[i], object);
            }
            node = object;
        }
        int last = names.length - 1;
        node.put(names[last], value);
        return this;
    }

    @Override
    public String toString() {
        // Returns null when json is null, because toJsonString does.
        return toJsonString(json);
    }

    public static JSONObject buildObject(String key, Object... values) {
        JSONObject obj = new JSONObject();
        String newKey = key;
        // Values alternate key then value, starting with the given key, so buildObject(a, 1, b, 2)
        // gives {a:1, b:2}. When a key position holds null or a non-String, the loop stops, and a
        // trailing key with no value is dropped.
        for (Object value : values) {
            if (newKey != null) {
                obj.put(newKey, value);
                newKey = null;
            } else {
                if (value != null && value instanceof String) {
                    newKey = (String) value;
                } else {
                    break;
                }
            }
        }
        return obj;
    }

    public static JSONArray buildArray(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.add(value);
        }
        return array;
    }


}
