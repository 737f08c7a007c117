package com.gardenor.dasheng.bean;

import org.json.JSONObject;

/**
 * The base of the replies that Request parses: the reply's code, then its "res" object through
 * parseJson, or the whole reply through parseResponse when there is no "res" object.
 */
public class BaseBean<T> {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The server answered with code "1", its code of success. */
    public boolean isValidResponse() {
        return "1".equals(getCode());
    }

    /** Reads the reply's "res" object; subclasses read their fields. */
    public void parseJson(JSONObject res) {
    }

    /** Reads a reply without a "res" object; subclasses read their fields. */
    public void parseResponse(JSONObject response) {
    }
}
