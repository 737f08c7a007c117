/*
 * Wraps the class-chat HTTP endpoints as blocking static calls. Each method builds a form map with
 * the stored token and the caller's ids, posts it through the shared ApiHttpClient, logs the raw
 * reply and parses it as JSON. A reply counts as success only when its "code" is 1; on other codes
 * most methods return null. The notice methods store fetched notices in AnnounceDao and set a
 * per-user, per-class SharedPreferences flag. The member-list method compares hash codes and
 * either rebuilds the GroupCache entry or reads it back. The Load*Task classes call these methods
 * from doInBackground.
 */
package com.gardenor.dasheng.social.classchat;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.bean.HongBaoToastBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.database.AnnounceDao;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.Data.ClassMemberInfoBean;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupRecord;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.Data.GroupSummary;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级信息类
 */
public class ClassInformationDao {
    private static final String LOG_TAG = "ClassInformationDao";
    /**
     * One client instance is shared by every method in the class; it is package-visible and not
     * final.
     */
    static ApiHttpClient httpHelper = new ApiHttpClient();

    /**
     * 获取班级成员信息
     */
    public static ClassMemberInfoBean fetchClassMemberInfo(Context context, String uid, String classId, String memberId) throws JSONException {
        // Returns null when code is not 1 or when res has no memberInfo object. Otherwise the bean
        // is built from memberInfo and gets the reply's remindMsg copied onto it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);
        params.put("classId", classId);
        params.put("uid", memberId);
        // post2 returns the raw body. A body that is not JSON makes the JSONObject constructor
        // below throw JSONException to the caller.
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/getClassMemberInfo", params);
        LevelLogger.info(LOG_TAG, "获取成员信息返回的数据:" + jsonText);
        JSONObject json = new JSONObject(jsonText);
        // getString throws JSONException if "code" is missing. The check is a string comparison
        // against "1".
        if ("1".equals(json.getString("code"))) {
            JSONObject res = json.getJSONObject("res");
            String remindMsg = res.optString("remindMsg", "");
            JSONObject memberInfo = res.optJSONObject("memberInfo");
            if (memberInfo != null) {
                ClassMemberInfoBean memberInfoBean = ClassMemberInfoBean.fromJson(memberInfo);
                memberInfoBean.remindMsg = remindMsg;

                return memberInfoBean;
            }
        }
        return null;
    }

    /**
     * 获取班级设置信息
     */
    public static GroupSummary fetchClassSettings(Context context, String uid, long class_id) throws JSONException {
        // Unlike fetchClassMemberInfo, a successful reply without "mangeInfo" throws from
        // getJSONObject instead of returning null.
        LevelLogger.info(LOG_TAG, "class_id:" + class_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);//uid 用户id
        params.put("classId", class_id + "");//classId 班级id
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/classManage", params);
        LevelLogger.info(LOG_TAG, "返回的信息:" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        if ("1".equals(root.getString("code"))) {
            JSONObject res = root.getJSONObject("res");
            String remindMsg = res.optString("remindMsg", "");
            JSONObject mangeInfo = res.getJSONObject("mangeInfo");
            // GroupSummary fields carry other values here, so callers must read them by this
            // mapping. avatar holds noDisturb, endTime holds userRank, createTime holds noticeId,
            // description holds noticeTitle, name holds the caller's uid and startTime holds the
            // class id.
            GroupSummary summary = new GroupSummary();
            summary.avatar = mangeInfo.optString("noDisturb");
            summary.endTime = mangeInfo.optLong("userRank", 0);
            summary.createTime = mangeInfo.optLong("noticeId", 0);
            summary.description = mangeInfo.optString("noticeTitle", "");
            summary.name = uid;
            summary.startTime = class_id;
            return summary;
        }
        return null;
    }

    /**
     * 获取班级公告列表
     */
    public static List<AnnounceBean> fetchNoticeList(Context context, String uid, long class_id) throws JSONException {
        LevelLogger.info(LOG_TAG, "class_id:" + class_id);
        // maxId comes from the local cache for this class, so what the request asks for depends on
        // what AnnounceDao already holds.
        long max_id = AnnounceDao.getInstance().getFirstNoticeId(class_id);

        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);//uid 用户id
        params.put("classId", class_id + "");//classId 班级id
        params.put("maxId", max_id + "");//maxId 最新的公告id
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/getNoticeList", params);
        LevelLogger.info(LOG_TAG, "返回的信息:" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        if ("1".equals(root.getString("code"))) {
            JSONObject res = root.getJSONObject("res");
            String remindMsg = res.optString("remindMsg", "");
            List<AnnounceBean> announceBeans = new ArrayList<>();
            JSONArray array = res.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AnnounceBean bean = new AnnounceBean();
                bean.noticeId = item.optLong("noticeId", 0);
                // The row id joins the notice id and class id as text. For example, notice 7 in
                // class 42 gives "742". fetchNoticeInfo builds ids the same way.
                bean.id = bean.noticeId + "" + class_id;//防数据库重复
                bean.noticeTitle = item.optString("noticeTitle", "");
                bean.noticeContent = item.optString("noticeContent", "");
                bean.addTime = item.optString("addTime", "");
                bean.groupId = class_id;
                announceBeans.add(bean);
            }
            // The parsed notices are written before the read on the last line, so the returned
            // list includes them.
            AnnounceDao.getInstance().saveOrUpdateAll(announceBeans);
            // The key carries the user id and the class id. A successful list fetch sets it
            // to "is_chat_notice_yes", and a cache hit in fetchNoticeInfo sets it to
            // "is_chat_notice_no".
            SharedPreferenceUtil.setStringDataIntoSP("notice", "is_chat_notice_show" + AppState.userId + class_id, "is_chat_notice_yes");
        }
        // The result always comes from the database, not from the parsed reply. When code is not
        // 1, the caller still gets whatever notices are already cached for the class.
        return AnnounceDao.getInstance().findAllByGroupOrdered(class_id);
    }

    /**
     * Cache-first lookup. A cached notice for this class and notice id is returned without any
     * request, and the flag is set to "is_chat_notice_no". On a miss, only userId and noticeId are
     * posted. A success stores the bean and sets the flag to "is_chat_notice_yes". Other codes
     * return null and leave the flag as it was.
     */
    public static AnnounceBean fetchNoticeInfo(Context context, String uid, long class_id, long notice_id) throws JSONException {
        LevelLogger.info(LOG_TAG, "userId:" + uid);
        AnnounceBean cacheBean = AnnounceDao.getInstance().findByGroupAndNotice(class_id, notice_id);
        if (cacheBean != null) {
            SharedPreferenceUtil.setStringDataIntoSP("notice", "is_chat_notice_show" + AppState.userId + class_id, "is_chat_notice_no");
            return cacheBean;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);//userId 用户id
        params.put("noticeId", notice_id + "");//noticeId 公告id
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/getNoticeInfo", params);
        LevelLogger.info(LOG_TAG, "返回的信息:" + jsonText);
        AnnounceBean bean = null;
        JSONObject root = new JSONObject(jsonText);
        if ("1".equals(root.getString("code"))) {
            JSONObject res = root.getJSONObject("res");
            String remindMsg = res.optString("remindMsg", "");
            JSONObject notice = res.getJSONObject("noticeInfo");
            bean = new AnnounceBean();
            // The row id uses the requested notice_id rather than the value parsed from the reply,
            // so it matches the id a list fetch would build for the same notice.
            bean.id = notice_id + "" + class_id;//防数据库重复
            bean.noticeId = notice.optLong("noticId", 0);
            bean.noticeTitle = notice.optString("title", "");
            bean.noticeContent = notice.optString("content", "");
            bean.addTime = notice.optString("addTime", "");
            bean.groupId = class_id;
            AnnounceDao.getInstance().saveOrUpdate(bean);
            SharedPreferenceUtil.setStringDataIntoSP("notice", "is_chat_notice_show" + AppState.userId + class_id, "is_chat_notice_yes");
        }
        return bean;
    }

    /**
     * 获取班级成员排行
     */
    public static List<GroupRecord> fetchMemberRank(Context context, String uid, long class_id, String hashCode) throws JSONException {
        // On success, a new list is built from "list" on every call. On other codes the method
        // returns null.
        LevelLogger.info(LOG_TAG, "class_id:" + class_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);//uid 用户id
        params.put("classId", class_id + "");// 班级id
        params.put("hashCode", hashCode);
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/getClassMemberRank", params);
        LevelLogger.info(LOG_TAG, "返回的信息:" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        if ("1".equals(root.getString("code"))) {
            JSONObject res = root.getJSONObject("res");
            String remindMsg = res.optString("remindMsg", "");
            String resHashCode = res.optString("hashCode", "");
            List<GroupRecord> records = new ArrayList<GroupRecord>();
            JSONArray array = res.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                GroupRecord record = new GroupRecord();
                record.id = item.optLong("userId", 0);// 成员id
                record.title = item.optString("userName", ""); // 成员用户名
                record.content = item.optString("headerPic", ""); // 成员头像
                // time holds userRank and startTime holds lastWeekRank, so callers comparing ranks
                // read those two fields.
                record.time = item.optLong("userRank", 0);
                record.extra = item.optString("roleType", ""); // 成员角色
                record.startTime = item.optLong("lastWeekRank", 0);
                record.endTime = item.optLong("lessonCount", 0);// 成员总课数
                records.add(record);
            }
            return records;
        }
        return null;
    }

    /**
     * 获取班级成员列表
     *
     * @param hashCode 班级成员列表的hash 码 前台检查与后台 不一致时 在获取 一致时就不获取
     */
    public static List<GroupMember> fetchMemberList(Context context, String uid, long class_id, String hashCode) throws JSONException {
        LevelLogger.info(LOG_TAG, "class_id:" + class_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);// 用户id
        params.put("classId", class_id + "");// 班级id
        params.put("hashCode", hashCode);
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/getClassMemberList", params);
        LevelLogger.info(LOG_TAG, "返回的信息:" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        // Starts as an empty list, so a code other than 1 returns an empty list rather than null.
        List<GroupMember> records = new ArrayList<>();
        if ("1".equals(root.getString("code"))) {
            JSONObject res = root.getJSONObject("res");
            String resHashCode = res.optString("hashCode");
            // TextUtils.equals treats two nulls as equal. For example, a caller hash "abc" and a
            // server hash "abd" trigger a rebuild, while equal hashes read the cached members
            // instead.
            if (!TextUtils.equals(hashCode, resHashCode)) {
                JSONArray array = res.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    GroupMember member = GroupMember.createFromJson(item);
                    records.add(member);
                }
                // The new hash and fetch time are kept per user id and class, for example
                // under "GVersion_number" + userId + "42".
                SharedPreferenceUtil.setStringDataIntoSP("Group", "GVersion_number" + AppState.userId + class_id, resHashCode);
                // 获取新的数据时 保存获取时间
                SharedPreferenceUtil.setLongDataIntoSP("Group", "last_update_time" + AppState.userId + class_id, System.currentTimeMillis());
                // save
                GroupState group = SocialManager.getInstance().findGroup(class_id);
                // SocialManager must already hold a group for class_id, otherwise this dereference
                // throws NullPointerException. The fresh list replaces the group's members.
                group.members = records;
                // Clears the stored data for this class through deleteGroup before saveGroup
                // writes the group and its new members.
                GroupCache.getInstance().hasGroup(class_id);
                GroupCache.getInstance().saveGroup(group);
            } else {
                // Matching hashes mean nothing is parsed; the members come from the local cache.
                records = GroupCache.getInstance().getMembers(class_id);
            }
        }
        return records;
    }

    /**
     * 设置/取消免打扰
     */
    public static HongBaoToastBean setNoDisturb(Context context, String uid, long class_id, String type) throws JSONException {
        LevelLogger.info(LOG_TAG, "class_id:" + class_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(context));
        params.put("userId", uid);// uid 用户id
        params.put("classId", class_id + "");// classId 班级id
        params.put("type", type);
        String jsonText = httpHelper.post2(ServerConfig.serverUrl + "/ClassChat/msgNoDisturb", params);
        LevelLogger.info(LOG_TAG, "返回的信息:" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        // Unlike the other methods, this reads code with getInt, so a code that is not numeric
        // throws JSONException.
        int status_code = root.getInt("code");
        if (status_code == 1) {
            JSONObject res = root.getJSONObject("res");
            String toastContent = res.optString("remindMsg", "");
            String resHashCode = res.optString("hashCode", "");
            // On success the bean carries code 1 and remindMsg as its toast text.
            HongBaoToastBean bean = new HongBaoToastBean();
            bean.code = status_code;
            bean.toastContent = toastContent;
            return bean;
        } else {
            return null;
        }
    }
}
