/*
 * Parses a post detail response. parse reads code at the top level and everything else from res,
 * passing postsInfo to PostsInfo.parse and each module entry to ModuleInfoBean.parse.
 * PostsInfo.parse in turn fills content blocks through ContentBean.parse and tags through
 * TagBean.parse. Lists are created lazily, so an absent array leaves its field null.
 */
package com.gardenor.dasheng.community.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 帖子详情
 */
public class PostInfoBean {
    public String code;
    public String remindMsg;
    public PostsInfo postsInfo;
    public List<ModuleInfoBean> moduleInfo;

    /**
     * A null argument returns null, while a missing code or res throws JSONException.
     */
    public static PostInfoBean parse(JSONObject postObj) throws JSONException {
        if (postObj == null) {
            return null;
        }

        PostInfoBean bean = new PostInfoBean();

        bean.code = (postObj.getString("code"));

        JSONObject postInfo = postObj.getJSONObject("res");

        bean.remindMsg = (postInfo.optString("remindMsg"));

        // postsInfo is null when res has no postsInfo object.
        bean.postsInfo = (PostsInfo.parse(postInfo.optJSONObject("postsInfo")));

        JSONArray moduleInfo = postInfo.optJSONArray("moduleInfo");
        int moduleLength = (moduleInfo == null) ? 0 : moduleInfo.length();

        for (int i = 0; i < moduleLength; i++) {
            JSONObject moduleObj = moduleInfo.optJSONObject(i);

            // The list is created on the first iteration, before the null check below, so an array
            // holding only non-object entries gives an empty list rather than null.
            if (bean.moduleInfo == null) {
                bean.moduleInfo = new ArrayList<>();
            }

            if (moduleObj != null) {
                bean.moduleInfo.add(ModuleInfoBean.parse(moduleObj));
            }
        }

        return bean;
    }

    /**
     * 帖子内容
     */
    public static class PostsInfo {
        public String id;

        public String title;

        /**
         * 帖子列表小图
         */
        public String pic;

        public String userId;
        public String userName;
        public String avatar;

        /**
         * 帖子URL
         */
        public String webUrl;

        /**
         * 发帖时间
         */
        public String addTime;

        /**
         * 是否经过点赞
         */
        public String isSupport;

        /**
         * 点赞数
         */
        public String supportNum;

        /**
         * 阅读数
         */
        public String pageViews;

        public List<ContentBean> content;
        public List<TagBean> tags;

        /**
         * Returns null for a null object; string fields missing from the JSON become "".
         */
        public static PostsInfo parse(JSONObject postObj) {
            if (postObj == null) {
                return null;
            }

            PostsInfo postsInfo = new PostsInfo();
            postsInfo.id = postObj.optString("id");
            postsInfo.title = postObj.optString("title");
            postsInfo.pic = postObj.optString("pic");
            postsInfo.userId = postObj.optString("userId");
            postsInfo.userName = postObj.optString("userName");
            postsInfo.avatar = postObj.optString("avatar");
            postsInfo.webUrl = postObj.optString("webUrl");
            // addTime, isSupport, supportNum and pageViews stay text as sent; nothing here
            // converts them to numbers.
            postsInfo.addTime = postObj.optString("addTime");
            postsInfo.isSupport = postObj.optString("isSupport");
            postsInfo.supportNum = postObj.optString("supportNum");
            postsInfo.pageViews = postObj.optString("pageViews");

            JSONArray content = postObj.optJSONArray("content");
            // A missing array is treated as length 0.
            int length = (content == null) ? 0 : content.length();

            for (int i = 0; i < length; i++) {
                JSONObject contentObj = content.optJSONObject(i);

                // Stays null when content is absent or empty.
                if (postsInfo.content == null) {
                    postsInfo.content = new ArrayList<>();
                }

                postsInfo.content.add(ContentBean.parse(contentObj));

            }

            JSONArray tags = postObj.optJSONArray("tags");
            int tagsLength = (tags == null) ? 0 : tags.length();

            for (int i = 0; i < tagsLength; i++) {
                JSONObject tagObj = tags.optJSONObject(i);

                // As with moduleInfo, the list exists once the array has any element, even if none
                // of the elements is an object.
                if (postsInfo.tags == null) {
                    postsInfo.tags = new ArrayList<>();
                }

                if (tagObj != null) {
                    postsInfo.tags.add(TagBean.parse(tagObj));
                }
            }

            return postsInfo;
        }

    }

}
