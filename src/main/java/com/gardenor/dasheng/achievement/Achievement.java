/*
 * Holds one achievement as shown in the list and detail views, and turns the server's achievement
 * array into such objects. parseList reads each entry's tag, title, achieve flag and num, then
 * hands the object to AchievementManager.applyAchievement, which fills the URL, icon, condition,
 * share text, thumbnail and action name from its six-slot tables. Only entries that
 * applyAchievement accepts reach the list. count is kept as display text, so both the constructor
 * and parseList cap it at "1000+".
 */
package com.gardenor.dasheng.achievement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成就
 */
public class Achievement {
    /** 标题 */
    public String title;

    /** 用户ID */
    public String userId;

    /** 条件 */
    public String condition;

    /** 达成次数 */
    public String count;

    /** 图标地址 */
    public String thumbnailUrl;

    /** 成就地址 */
    public String url;

    /** 标识 */
    public int index;

    /** 行为名称 */
    public String actionName;

    /** 图标 */
    public int iconRes;

    /** 分享文案 */
    public String shareText;

    public Achievement() {
    }

    public Achievement(String title, String shareText, int iconRes, String userId, String url, String content, int index, String thumbnailUrl, int count) {
        this.title = title;
        this.shareText = shareText;
        this.userId = userId;
        this.url = url;
        this.condition = content;
        this.index = index;
        this.thumbnailUrl = thumbnailUrl;
        this.iconRes = iconRes;
        // Counts above 999 become the fixed text "1000+". For example, 1000 shows "1000+" and 999
        // shows "999".
        this.count = count > 999 ? "1000+" : String.valueOf(count);
    }

    /**
     * 解析获得的成就
     *
     * @param achieveArr 成就数组
     * @param userId 用户ID
     * @return 成就列表，数组为空时返回null
     * @throws org.json.JSONException 解析失败
     */
    public static ArrayList<Achievement> parseList(JSONArray achieveArr, String userId) throws JSONException {
        if (achieveArr == null) {
            return null;
        }

        // The list is created only inside the loop, so an empty array returns null rather than an
        // empty list, and callers must handle both.
        ArrayList<Achievement> list = null;
        final int size = achieveArr.length();
        JSONObject achieObj;
        AchievementManager manager = AchievementManager.getInstance();
        for (int i = 0; i < size; i++) {
            if (list == null) {
                list = new ArrayList<>();
            }

            achieObj = achieveArr.getJSONObject(i);
            Achievement model = new Achievement();
            String tag = achieObj.getString("tag");
            String title = achieObj.getString("title");
            String achieve = achieObj.optString("achieve", "y");
            // Any achieve value other than "y" or "n" (case ignored) is treated as unlocked, as is
            // a missing one.
            if (!achieve.equalsIgnoreCase("n") && !achieve.equalsIgnoreCase("y")) {
                achieve = "y";
            }

            model.title = title;
            model.userId = userId;
            int count = achieObj.optInt("num", 0);
            if (count > 999) {
                model.count = "1000+";
            }else {
                model.count = String.valueOf(count);
            }
            // The tag's first letter maps to a slot: "a" gives 0, "c" gives 2 and "f" gives 5. Any
            // other letter yields an index outside 0..5, so applyAchievement returns false and the
            // entry is dropped.
            model.index = tag.charAt(0) - 'a';
            boolean applied = manager.applyAchievement(model, model.index, achieve.equalsIgnoreCase("y"));
            if (applied) {
                list.add(model);
            }
        }

        return list;
    }

}
