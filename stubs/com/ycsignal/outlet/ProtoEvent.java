/*
 * Stand-in for the signalling SDK's event packets (the SDK is not served by any registry). A packet is
 * the UTF-8 text of a JSON object; unmarshal reads the fields that the callers use, and bytes that are
 * not such an object leave the fields as they were.
 */
package com.ycsignal.outlet;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ProtoEvent {

    static JSONObject read(byte[] data) {
        try {
            return data == null ? null : new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static class EventBase {
        public int eventType;
        public String eventData;

        public void unmarshal(byte[] data) {
            JSONObject o = read(data);
            if (o != null) {
                eventType = o.optInt("eventType", eventType);
                eventData = o.optString("eventData", eventData);
            }
        }
    }

    public static class LoginResponse extends EventBase {
        public int resCode;
        public long uid;
        public int wanIp;
        public int wanIsp;
        public int areaType;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            JSONObject o = read(data);
            if (o != null) {
                resCode = o.optInt("resCode");
                uid = o.optLong("uid");
                wanIp = o.optInt("wanIp");
                wanIsp = o.optInt("wanIsp");
                areaType = o.optInt("areaType");
            }
        }
    }

    public static class JoinSessionResponse extends EventBase {
        public int resCode;
        public int sid;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            JSONObject o = read(data);
            if (o != null) {
                resCode = o.optInt("resCode", -1);
                sid = o.optInt("sid");
            }
        }
    }

    public static class ChatMsg extends EventBase {
        /** The message's own JSON (its "cmd" names what it asks for). */
        public JSONObject content;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            JSONObject o = read(data);
            if (o != null) {
                content = o.optJSONObject("content");
            }
        }
    }
}
