/*
 * Holds a user's contact method settings, read from a JSON object by the static parse. Its
 * defaults are "" for strings and 0 for the two preference ints.
 */
package com.gardenor.dasheng.bean;

import org.json.JSONObject;

/**
 * 描述 斯凯电话回拨权限返回
 */
public class UserSKMethodBean {
    public String  defType;        // 默认方式：skype qq talkOne dianhuabao 对集成课程有用
    public String  strQQ;
    public String  strSkype;
    public String  hasDianhuabao;  // 是否有电话宝
    public String  isDianhuabaoUsable; // 电话宝当期是否可用
    public int     correctPreference;//是否被选中
    public int     introPreference;//是否被选中

    /**
     * A null argument throws NullPointerException on the first optString call, while missing keys
     * fall back to "" or 0.
     */
    public static UserSKMethodBean parse(JSONObject data) {
        UserSKMethodBean bean = new UserSKMethodBean();

        bean.strQQ = data.optString("qq", "");
        bean.strSkype = data.optString("skype", "");
        // defType comes from "defaultTeachType".
        bean.defType = data.optString("defaultTeachType", "");
        // hasDianhuabao comes from "isPhone" and isDianhuabaoUsable from "isSelect"; the values
        // are kept as raw strings, not booleans.
        bean.hasDianhuabao = data.optString("isPhone", "");
        bean.isDianhuabaoUsable = data.optString("isSelect", "");
        bean.introPreference = data.optInt("introPreference", 0);
        bean.correctPreference = data.optInt("correctPreference", 0);


        return bean;
    }

    @Override
    public String toString() {
        // The string leaves out correctPreference and introPreference.
        return "UserSKMethodBean [defType=" + defType + ", strQQ=" + strQQ
                + ", strSkype=" + strSkype + ", hasDianhuabao="
                + hasDianhuabao + ", isDianhuabaoUsable="
                + isDianhuabaoUsable + "]";
    }
}
