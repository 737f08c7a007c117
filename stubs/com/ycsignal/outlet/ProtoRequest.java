/*
 * Stand-in for the signalling SDK's request packets (the SDK is not served by any registry). marshal
 * writes the request's fields as the UTF-8 text of a JSON object, which IProtoMgr.sendRequest takes.
 */
package com.ycsignal.outlet;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ProtoRequest {

    public abstract static class Request {
        public String requestTag;
        ClientHeader header;

        public void setHeader(ClientHeader header) {
            this.header = header;
        }

        abstract void fill(JSONObject o) throws JSONException;

        public byte[] marshal() {
            JSONObject o = new JSONObject();
            try {
                o.put("request", getClass().getSimpleName());
                o.putOpt("requestTag", requestTag);
                if (header != null) {
                    o.put("clientType", header.clientType).put("clientVersion", header.clientVersion);
                }
                fill(o);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return o.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    public static class ClientHeader {
        final int clientType;
        final String clientVersion;

        public ClientHeader(int clientType, String clientVersion) {
            this.clientType = clientType;
            this.clientVersion = clientVersion;
        }
    }

    public static class LoginRequest extends Request {
        final String user, userKey, secretKey;
        final int terminalType;

        public LoginRequest(String user, String userKey, String secretKey, int terminalType) {
            this.user = user;
            this.userKey = userKey;
            this.secretKey = secretKey;
            this.terminalType = terminalType;
        }

        @Override
        void fill(JSONObject o) throws JSONException {
            o.put("user", user).putOpt("userKey", userKey).put("secretKey", secretKey).put("terminalType", terminalType);
        }
    }

    public static class LogoutRequest extends Request {
        @Override
        void fill(JSONObject o) {
        }
    }

    public static class JoinSessionRequest extends Request {
        public int sid;
        public int featureFlag;
        public int reserved;
        public String token;

        @Override
        void fill(JSONObject o) throws JSONException {
            o.put("sid", sid).put("featureFlag", featureFlag).put("reserved", reserved).put("token", token);
        }
    }

    public static class ChatMsgRequest extends Request {
        public int sid;
        public String text;

        @Override
        void fill(JSONObject o) throws JSONException {
            o.put("sid", sid).put("text", text);
        }
    }
}
