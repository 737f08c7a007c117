/*
 * Builds a comment result from a response object: code comes from the top level, and remindMsg and
 * id come from the nested res, each "" when absent; a missing code or res throws JSONException.
 */
package com.gardenor.dasheng.community.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 评论bean
 */
public class CommentBean {

    public String code;
    public String remindMsg;
    public String id;

    public static CommentBean parse(JSONObject jsonObject) throws JSONException {
        CommentBean commentBean = new CommentBean();

        commentBean.code = jsonObject.getString("code");
        JSONObject resJob = jsonObject.getJSONObject("res");

        commentBean.remindMsg = resJob.optString("remindMsg");
        commentBean.id = resJob.optString("id");

        return commentBean;
    }

}
