/*
 * Parses a comment list page. parseRes reads remindMsg, totalPage and two arrays, comments and
 * atMsg, straight from the object it is given rather than from a nested res. Each element becomes
 * a PostCommentModel through PostCommentModel.parse, which also builds that element's nested
 * AtModel and CommentContentModel.
 */
package com.gardenor.dasheng.community.data;

import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 评论列表实体
 */
public class CommentListBean implements ParsableRes {

    public String code;

    public String remindMsg;

    public int totalPage;

    public List<PostCommentModel> comments;

    public List<PostCommentModel> atMsg;

    @Override
    public void parseRes(JSONObject jsonObject) throws JSONException {
        remindMsg = jsonObject.optString("remindMsg");
        // totalPage falls back to 0 when the key is absent or not numeric.
        totalPage = jsonObject.optInt("totalPage", 0);

        JSONArray commentArr = jsonObject.optJSONArray("comments");
        // A missing array counts as length 0, and the list below is created only on the first
        // element, so comments stays null, not empty, when the array is absent or empty; readers
        // must null-check.
        int commentLength = (commentArr == null) ? 0 : commentArr.length();

        for (int i = 0; i < commentLength; i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole parse.
            JSONObject jsonObj = commentArr.getJSONObject(i);

            if (comments == null) {
                comments = new ArrayList<>();
            }

            comments.add(PostCommentModel.parse(jsonObj));
        }

        // The same lazy pattern applies here: atMsg is null unless this array has at least one
        // element.
        JSONArray atArr = jsonObject.optJSONArray("atMsg");
        int atLength = (atArr == null) ? 0 : atArr.length();

        for (int i = 0; i < atLength; i++) {
            JSONObject jsonObj = atArr.getJSONObject(i);

            if (atMsg == null) {
                atMsg = new ArrayList<>();
            }

            atMsg.add(PostCommentModel.parse(jsonObj));
        }

    }

    public static class PostCommentModel {
        public String id;
        public String userId;
        public String userName;
        public String avatar;
        public int addTime;
        public int floor;

        public CommentContentModel content;

        public AtModel at;

        /**
         * parse never sets these two fields, so they keep false and null.
         */
        public boolean isAudioDownloading;
        public String localPath;// 文件路径

        public static PostCommentModel parse(JSONObject jsonObj) throws JSONException {
            PostCommentModel model = new PostCommentModel();
            model.id = jsonObj.optString("id");
            model.userId = jsonObj.optString("userId");
            model.userName = jsonObj.optString("userName");
            model.avatar = jsonObj.optString("avatar");
            model.addTime = jsonObj.optInt("addTime");
            model.floor = jsonObj.optInt("floor");

            JSONObject at = jsonObj.optJSONObject("at");
            // Substituting an empty object means every model gets a non-null AtModel, whose fields
            // are "" when at is missing.
            if (at == null) at = new JSONObject();
            AtModel atModel = new AtModel();
            atModel.postId = at.optString("postId");
            atModel.userId = at.optString("userId");
            atModel.userName = at.optString("userName");

            model.at = atModel;

            JSONObject content = jsonObj.optJSONObject("content");
            CommentContentModel contentModel = new CommentContentModel();
            contentModel.audioUrl = content.optString("audioUrl");
            contentModel.audioTime = content.optInt("audioTime");
            contentModel.txt = content.optString("txt");
            model.content = contentModel;
            return model;
        }

    }

    public static class CommentContentModel {
        public String audioUrl;
        public int audioTime;
        public String txt;
    }

    public static class AtModel {
        public String postId;
        public String userId;
        public String userName;
    }

}
