/*
 * Wraps the server's free-trail, reservation, class-cancellation, teach-type and English-name
 * endpoints as blocking static calls. Each request method builds a parameter map holding the
 * talk_token from TokenStore and a userId, posts it to ServerConfig.serverUrl plus a fixed path
 * through the shared requester, and maps the JSON reply into a bean, boolean or list. Any
 * JSONException from parsing is passed on to the caller. Shared state is limited to
 * AppState.userId, which two methods read, AppState.isFinishingApp, which updateExtInfo writes,
 * and the "isJunior" entry in the "UserInfo" preferences, which doReserve writes. Two string
 * helpers, containsDigit and normalizePunctuation, make no requests.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.bean.DoReserveRep;
import com.gardenor.dasheng.bean.EngLishNameBean;
import com.gardenor.dasheng.bean.ExperDataBean;
import com.gardenor.dasheng.bean.ExtInfoBean;
import com.gardenor.dasheng.bean.ExtInfoBeans;
import com.gardenor.dasheng.bean.FreeTrailLevelRep;
import com.gardenor.dasheng.bean.LevelOccupPurposeBean;
import com.gardenor.dasheng.bean.LevelPurposeBean;
import com.gardenor.dasheng.bean.PublicBeanRep;
import com.gardenor.dasheng.bean.ReceFreeCourseBean;
import com.gardenor.dasheng.bean.TestCourseBean;
import com.gardenor.dasheng.bean.TestCoursePrevInfoRep;
import com.gardenor.dasheng.bean.TestCourseTime;
import com.gardenor.dasheng.bean.UpdateExtInfoBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestCourseDao {
    private static final String TAG = "TestCourseDao";
    /**
     * One client serves every request in this class; post2 returns the response body as a string,
     * and each method parses that string as a JSON object.
     */
    static ApiHttpClient requester = new ApiHttpClient();

    /**
     * 方法说明：  获取系统扩展类别信息
     *
     * @param ctx    上下文
     * @param userId 用户id
     */
    public static ExtInfoBeans getExtInfo(Context ctx, String userId) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        ExtInfoBeans eIBeans = null;

        // The reply's res holds parallel lists of levels and occupations, a purpose table keyed by
        // occupation tagId and then by level tagId, and an optional grade table keyed by
        // occupation tagId.
        String url = ServerConfig.serverUrl + "/FreeTrail/getExtInfo";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "返回的获取系统扩展类别信息:" + json);
        JSONObject jb = new JSONObject(json);
        // code defaults to 1 when it is absent, so a reply with no code is parsed as a success;
        // remindMsg falls back to the fixed default text when missing.
        int returnCode = jb.optInt("code", 1);
        JSONObject json1 = jb.getJSONObject("res");
        String remindMsg = jb.optString("remindMsg", "出错了");
        if (returnCode == 1) {
            // The order of engLevelList and occupList follows the server arrays, and the purpose
            // loops below use that order to index the table.
            JSONArray engLevelArr = json1.getJSONArray("current_enlevel");
            int enLevelLength = engLevelArr.length();
            ArrayList<ExtInfoBean> engLevelList = new ArrayList<ExtInfoBean>(enLevelLength);
            for (int n = 0; n < engLevelArr.length(); n++) {
                JSONObject engLevelItemObj = (JSONObject) engLevelArr.get(n);
                String engId = engLevelItemObj.getString("tagId");
                String engName = engLevelItemObj.getString("tagDesc");
                engLevelList.add(new ExtInfoBean(engId, engName));
            }
            LevelLogger.info(TAG, "英语水平>>>> " + engLevelList);

            JSONArray jobArr = json1.getJSONArray("occup");
            int occupLength = jobArr.length();
            ArrayList<ExtInfoBean> occupList = new ArrayList<ExtInfoBean>(occupLength);
            for (int n = 0; n < jobArr.length(); n++) {
                JSONObject jobObj = (JSONObject) jobArr.get(n);
                String occupId = jobObj.getString("tagId");
                String occupName = jobObj.getString("tagDesc");
                occupList.add(new ExtInfoBean(occupId, occupName));
            }
            LevelLogger.info(TAG, "所属人群>>>> " + occupList);
            // 所属人群和英语等级，交叉的学习目的-------------------
            ArrayList<LevelOccupPurposeBean> occupEngPurposeList = new ArrayList<LevelOccupPurposeBean>(enLevelLength);
            // Every occupation tagId must have an object under purpose, and every level tagId must
            // have an array inside it, or getJSONObject/getJSONArray throws. For example, 2
            // occupations and 3 levels give 2 LevelOccupPurposeBeans, each holding 3
            // LevelPurposeBeans with their own purpose lists.
            JSONObject occupPurposeObj = json1.optJSONObject("purpose");
            for (int n = 0; n < occupLength; n++) {
                ExtInfoBean occupBean = occupList.get(n);
                JSONObject engPurposeObj = occupPurposeObj.getJSONObject(occupBean.tagId);
                ArrayList<LevelPurposeBean> levelPurposeList = new ArrayList<LevelPurposeBean>(occupLength);
                for (int x = 0; x < enLevelLength; x++) {
                    ExtInfoBean engBean = engLevelList.get(x);
                    JSONArray levelPurposeArr = engPurposeObj.getJSONArray(engBean.tagId);
                    int levelPurposeLength = levelPurposeArr.length();
                    ArrayList<ExtInfoBean> purposeList = new ArrayList<ExtInfoBean>(levelPurposeLength);
                    for (int i = 0; i < levelPurposeLength; i++) {
                        JSONObject purposeObj = (JSONObject) levelPurposeArr.get(i);
                        String purposeId = purposeObj.getString("tagId");
                        String purposeName = purposeObj.getString("tagDesc");
                        purposeList.add(new ExtInfoBean(purposeId, purposeName));
                    }
                    levelPurposeList.add(new LevelPurposeBean(engBean.tagId, purposeList));
                }
                occupEngPurposeList.add(new LevelOccupPurposeBean(occupBean.tagId, levelPurposeList));
            }

            // The bean is built before the grades are read, so gradeList is attached afterwards as
            // a field.
            eIBeans = new ExtInfoBeans(returnCode, engLevelList, occupList, occupEngPurposeList, remindMsg);
            // 年级
            ArrayMap<String, ArrayList<String[]>> gradeList = null;
            // Grades are optional: gradeList stays null when res has no grade object or when no
            // occupation has a grade array there.
            JSONObject occupGradeObj = json1.optJSONObject("grade");
            if (occupGradeObj != null) {
                for (int n = 0; n < occupLength; n++) {
                    ExtInfoBean occupBean = occupList.get(n);
                    JSONArray gradeArray = occupGradeObj.optJSONArray(occupBean.tagId);
                    if (gradeArray == null) {
                        continue;
                    }
                    int gradeLength = gradeArray.length();
                    // The map is created only when the first grade array is found, so a non-null
                    // gradeList always holds at least one occupation key.
                    if (gradeList == null) {
                        gradeList = new ArrayMap<String, ArrayList<String[]>>(occupLength);
                    }
                    ArrayList<String[]> tempSelectList = new ArrayList<String[]>(gradeLength);
                    // The list is put into the map before it is filled, so an occupation whose
                    // array has only non-object items still gets an empty list.
                    gradeList.put(occupBean.tagId, tempSelectList);
                    for (int i = 0; i < gradeLength; i++) {
                        String[] tempGradeItems = new String[2];
                        JSONObject gradeItemObj = gradeArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped; each kept entry is a
                        // two-element array of grade_id then grade_name, with "" for a missing
                        // field.
                        if (gradeItemObj != null) {
                            String gradeId = gradeItemObj.optString("grade_id", "");
                            String gradeName = gradeItemObj.optString("grade_name", "");
                            tempGradeItems[0] = gradeId;
                            tempGradeItems[1] = gradeName;
                            tempSelectList.add(tempGradeItems);
                        }
                    }
                }
            }
            eIBeans.gradeList = gradeList;
        } else {
            // On a non-1 code only the code and message are kept; the three list fields are null.
            eIBeans = new ExtInfoBeans(returnCode, null, null, null, remindMsg);
        }
        return eIBeans;
    }

    /**
     * 请求 getExtInfofake 接口，解析标签列表及课程信息
     *
     * @param ctx    上下文
     * @param userId 用户id
     */
    public static ReceFreeCourseBean getExtInfoFake(Context ctx, String userId, String exrMark, String eft) throws
            JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("cid", exrMark);
        params.put("id", eft);

        // Unlike getExtInfo, remindMsg here is read from inside res, and code is required as a
        // string.
        String url = ServerConfig.serverUrl + "/FreeTrail/getExtInfofake";
        String json = requester.post2(url, params);
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.getString("code");
        JSONObject json1 = jsonObject.getJSONObject("res");
        String remindMsg = json1.optString("remindMsg");
        JSONArray jsonArray = json1.optJSONArray("text");
        // A missing text array gives an empty but non-null mTags list.
        int len = jsonArray == null ? 0 : jsonArray.length();
        ReceFreeCourseBean result = new ReceFreeCourseBean();
        result.mTags = new ArrayList<>();
        for (int i = 0; i <
                len; i++) {
            JSONObject itemObj = jsonArray.optJSONObject(i);
            ReceFreeCourseBean.ReceFreeItemBean bean = new ReceFreeCourseBean.ReceFreeItemBean();
            bean.id = itemObj.optString("id");
            bean.value = itemObj.optString("value");
            result.mTags.add(bean);
        }
        // cate, name and cid are optString reads, so missing keys become empty strings rather than
        // errors.
        result.code = code;
        result.remindMsg = remindMsg;
        result.cate = json1.optString("cate");
        result.name = json1.optString("name");
        result.cid = json1.optString("cid");
        return result;
    }

    /**
     * 方法说明：  获取体验课可以上课的时间
     *
     * @param ctx    上下文
     * @param userId 用户id
     */
    public static ArrayList<TestCourseTime> getClassTime(Context ctx, String userId, String curWeeks) throws
            JSONException {
        // Returns the parsed slots only when code is "1" and null otherwise, so callers must check
        // for null before using the list.
        ArrayList<TestCourseTime> timeList = new ArrayList<TestCourseTime>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("date", curWeeks);
        String url = ServerConfig.serverUrl + "/FreeTrail/getClassTime";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "返回的体验课上课时间信息:" + json);
        JSONObject jb = new JSONObject(json);
        String loginCode = jb.getString("code");
        // On success, each timeArr entry must be an object with isOpen and timeStr, or the method
        // throws.
        if ("1".equals(loginCode)) {
            JSONObject json1 = jb.getJSONObject("res");
            JSONArray timeArr = json1.getJSONArray("timeArr");
            for (int n = 0; n < timeArr.length(); n++) {
                JSONObject jObj = (JSONObject) timeArr.get(n);
                String isOpen = jObj.getString("isOpen");
                String timeStr = jObj.getString("timeStr");
                timeList.add(new TestCourseTime(isOpen, timeStr));
            }
            return timeList;
        } else {
            return null;
        }

    }

    /**
     * 方法说明：  修改用户体验课的相关扩展信息
     *
     * @param userId 用户id
     */
    public static boolean updateExtInfoBean(Context ctx, String userId, TestCourseBean data) throws JSONException {
        boolean result = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("current_enlevel", data.enLevel);
        params.put("occup", data.occup);
        params.put("grade", data.grade);
        params.put("purpose", data.purpose);

        String url = ServerConfig.serverUrl + "/FreeTrail/updateExtInfo";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "更新用户扩展信息返回的json:" + json);
        JSONObject jb = new JSONObject(json);
        String loginCode = jb.getString("code");
        // Only the success flag is returned; the reply's message is not read. updateExtInfo posts
        // the same fields to the same endpoint but returns the full result.
        if ("1".equals(loginCode)) {
            return true;
        } else {
            return result;
        }
    }

    /**
     * 方法说明：  修改用户体验课的相关扩展信息
     *
     * @param userId 用户id
     */
    public static UpdateExtInfoBean updateExtInfo(Context ctx, String userId, String enLevel, String occup, String
            grade, String purpose) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("current_enlevel", enLevel);
        params.put("occup", occup);
        params.put("grade", grade);
        params.put("purpose", purpose);

        String url = ServerConfig.serverUrl + "/FreeTrail/updateExtInfo";
        String json = requester.post2(url, params);
        JSONObject jsonObj = new JSONObject(json);
        String code = jsonObj.getString("code");
        // res and its remindMsg are required, so a reply without them throws instead of returning
        // a bean.
        JSONObject res = jsonObj.getJSONObject("res");
        String rMsg = res.getString("remindMsg");
        UpdateExtInfoBean bean = new UpdateExtInfoBean();
        bean.code = code;
        bean.remindMsg = rMsg;
        bean.userType = res.optString("userType");
        // Runs on every reply that reaches this line whatever the code: the flag becomes true only
        // when res.abTestUser is exactly "1", and false otherwise, including when the key is
        // missing.
        AppState.isFinishingApp = "1".equals(res.optString("abTestUser"));
        return bean;
    }

    /**
     * 预约体验课
     *
     * @param ctx         上下文
     * @param userId      用户id
     * @param dateTime    日期和时间,以下划线分隔
     * @param appointTime 额外参数的值
     * @param content     额外参数的名称,为空时不添加
     * @param teachType   上课方式
     */
    public static DoReserveRep doReserve(Context ctx, String userId, String dateTime, String appointTime, String
            content, String teachType) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        // dateTime is split on "_" and only the first two parts are sent. For example "a_b_c"
        // sends date=a and time=b; a value with no underscore sends neither.
        if (!TextUtils.isEmpty(dateTime)) {
            String[] strs = dateTime.split("_");
            if (strs != null && strs.length >= 2) {
                params.put("date", strs[0]);
                params.put("time", strs[1]);
            }
        }
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("teachType", teachType);
        // fromAppointType is always sent as "andr" from this client.
        params.put("fromAppointType", "andr"); //默认是Android
        // content is used as a parameter name and appointTime as its value; when content is empty,
        // nothing extra is added.
        if (!StringUtil.isEmpty(content)) {
            params.put(content, appointTime);
        }
        // The result object comes from DoReserveRep.getInstance() and only its code and remindMsg
        // are set here.
        DoReserveRep doReserveRep = DoReserveRep.getInstance();
        String url = ServerConfig.serverUrl + "/Reserve/doReserve";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "预约课程返回的json:" + json);
        JSONObject joback = new JSONObject(json);
        String code = joback.getString("code");
        LevelLogger.info(TAG, "预约课程返回状态码" + code);
        JSONObject resObj = joback.getJSONObject("res");
        String remmindMsg = resObj.getString("remindMsg");
        doReserveRep.setCode(code);
        doReserveRep.setRemindMsg(remmindMsg);

        // isJunior is written to the "UserInfo" preferences on every parsed reply, with "0" when
        // the key is missing, so it overwrites any earlier value.
        String isJunior = resObj.optString("isJunior", "0");
        SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "isJunior", isJunior);

        // The log record repeats the date/time split used for the request, so it carries date and
        // time only when the request did.
        Map<String, String> langBean = new TreeMap<>();
        langBean.put("type", "testCourse"); //发送类型
        langBean.put("code", code); //发送返回码
        if (!TextUtils.isEmpty(dateTime)) {
            String[] str = dateTime.split("_");
            if (str.length >= 2) {
                langBean.put("date", str[0]); //发送上课日期
                langBean.put("time", str[1]); //发送上课时间
            }
        }
        // Sent after the reservation reply is parsed, so a JSONException above skips this record.
        HuiTaiLogCollect.sendRecordData(2002, langBean);
        return doReserveRep;
    }

    /**
     * 取消用户预约的体验课
     *
     * @param ctx      上下文
     * @param userId   用户id
     * @param appoitId 预约ID
     */
    public static PublicBeanRep cancelReserved(Context ctx, String userId, String appoitId) throws JSONException {
        // Delegates to cancelAppoint with a fixed path; the other cancellation endpoints that take
        // the same three parameters can call cancelAppoint directly.
        return cancelAppoint(ctx, userId, appoitId, ServerConfig.serverUrl + "/User/cancelReserved");
    }

    /**
     * 取消用户的预约
     *
     * @param ctx       上下文
     * @param userId    用户id
     * @param appoitId  预约ID
     * @param uriMethod 请求地址
     */
    public static PublicBeanRep cancelAppoint(Context ctx, String userId, String appoitId, String uriMethod) throws
            JSONException {
        PublicBeanRep res = new PublicBeanRep();
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("appointId", appoitId);
        // uriMethod must be a full URL, as it is used without the server prefix.
        String url = uriMethod;
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "取消课程返回的json:" + json);
        JSONObject joback = new JSONObject(json);
        String code = joback.getString("code");

        // The JSON has already been parsed and code read above, so an empty body throws before
        // this check; res and remindMsg are required.
        if (StringUtil.isNotEmpty(json)) {
            JSONObject resobj = joback.getJSONObject("res");
            String remindmsg = resobj.getString("remindMsg");
            res.remindMsg = remindmsg;
            res.code = code;
            return res;
        } else {
            return null;
        }
    }

    /**
     * 取消用户的预约
     *
     * @param ctx      上下文
     * @param userId   用户id
     * @param appoitId 预约ID
     */
    public static PublicBeanRep cancelMiniClass(Context ctx, String userId, String appoitId, String courseId, String
            startTime) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("appointId", appoitId);
        params.put("courseId", courseId);
        params.put("startTime", startTime);

        // Sends courseId and startTime in addition to appointId; the reply is handled the same way
        // as in cancelAppoint.
        String url = ServerConfig.serverUrl + "/MiniClass/cancelReserved";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "取消课程返回的json:" + json);
        JSONObject joback = new JSONObject(json);
        PublicBeanRep res = new PublicBeanRep();
        String code = joback.getString("code");

        if (StringUtil.isNotEmpty(json)) {
            JSONObject resobj = joback.getJSONObject("res");
            String remindmsg = resobj.getString("remindMsg");
            res.remindMsg = remindmsg;
            res.code = code;
            return res;
        } else {
            return null;
        }

    }

    /**
     * 方法说明：取消跟随
     *
     * @param userId    用户id
     * @param appointId 预约ID
     */
    public static PublicBeanRep unfollowClass(Context ctx, String userId, String courseId, String appointId, String
            openTime) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("appointId", appointId);
        params.put("startTime", openTime);

        // The request carries appointId and startTime (taken from openTime); courseId is not
        // placed in the parameters.
        String url = ServerConfig.serverUrl + "/UrClass/unfollow";
        String json = requester.post2(url, params);
        JSONObject joback = new JSONObject(json);
        PublicBeanRep res = new PublicBeanRep();
        String code = joback.getString("code");

        if (StringUtil.isNotEmpty(json)) {
            JSONObject resobj = joback.getJSONObject("res");
            String remindmsg = resobj.getString("remindMsg");
            res.remindMsg = remindmsg;
            res.code = code;
            return res;
        } else {
            return null;
        }
    }

    /**
     * 请求预约接口，返回码为411时返回true
     *
     * @param ctx    上下文
     * @param userId 用户id
     */
    public static boolean isReserveConflict(Context ctx, String userId) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        // Posts to the reservation endpoint with only the token and userId, without date, time or
        // teachType.
        String url = ServerConfig.serverUrl + "/Reserve/doReserve";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "预约课程返回的json:" + json);
        JSONObject joback = new JSONObject(json);
        String code = joback.getString("code");
        // Only the exact code string "411" gives true; any other code, including success, gives
        // false.
        if ("411".equals(code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 方法说明：  修改某节课的上课方式
     *
     * @param ctx         上下文
     * @param userId      用户id
     * @param appointId   某节课的预约id
     * @param teachType   上课方式类型
     * @param typeIdValue 上课方式的值
     */
    public static PublicBeanRep setTeachType(Context ctx, String userId, String appointId, String teachType, String
            typeIdValue) throws JSONException {
        PublicBeanRep res = new PublicBeanRep();
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        params.put("appointId", appointId);
        params.put("teachType", teachType);
        params.put("teachValue", typeIdValue);
        String url = ServerConfig.serverUrl + "/User/setAppointTeachType";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "修改某个上课方式返回的json:" + json);
        JSONObject joback = new JSONObject(json);
        String code = joback.getString("code");
        // res and remindMsg are required on every reply, whatever the code.
        JSONObject resobj = joback.getJSONObject("res");
        String remindmsg = resobj.getString("remindMsg");
        res.remindMsg = remindmsg;
        res.code = code;
        return res;
    }

    /**
     * 方法说明：   根据用户的id获取用户的当前等级
     */
    public static FreeTrailLevelRep getFreeTrailLevel(Context ctx, String userId) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        String url = ServerConfig.serverUrl + "/FreeTrail/getFreeTrailLevel";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "获取体验课评价后,用户等级返回的json:" + json);
        JSONObject jb = new JSONObject(json);
        String loginCode = jb.getString("code");
        // Returns null for any code other than "1"; on success both currentLevel and remindMsg
        // must be present.
        if ("1".equals(loginCode)) {
            JSONObject json1 = jb.getJSONObject("res");
            String currentlevel = json1.getString("currentLevel");
            String remindMsg = json1.getString("remindMsg");
            return new FreeTrailLevelRep(currentlevel, remindMsg);
        } else {
            return null;
        }
    }

    /**
     * 方法说明：  获取体验课课前预习
     *
     * @param ctx       上下文
     * @param appointId 预约ID
     */
    public static List<TestCoursePrevInfoRep> getPrevInfo(Context ctx, String appointId) throws JSONException {
        List<TestCoursePrevInfoRep> prevInfoList = new ArrayList<TestCoursePrevInfoRep>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        // The userId parameter is filled from AppState.userId, not from a caller argument.
        params.put("userId", AppState.userId);
        params.put("appointId", appointId);
        // viewType is fixed to "preview", so this call always asks for the pre-class material.
        params.put("viewType", "preview"); //课前预习
        String url = ServerConfig.serverUrl + "/FreeTrail/getFreeTrailPrevInfo";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "获取体验课课前预习返回的json:" + json);
        JSONObject jb = new JSONObject(json);
        String loginCode = jb.getString("code");
        if ("1".equals(loginCode)) {
            JSONObject json1 = jb.getJSONObject("res");
            JSONArray prevArr = json1.getJSONArray("prevInfo");
            for (int n = 0; n < prevArr.length(); n++) {
                JSONObject jObj = prevArr.getJSONObject(n);
                String topic = jObj.getString("topic");
                String topicCn = jObj.getString("topicCn");
                // Only the English sentences are normalized; sentencesCn is kept as received. All
                // five fields are required per item.
                String sentences = normalizePunctuation(jObj.getString("sentences"));
                String sentencesCn = jObj.getString("sentencesCn");
                String mp3 = jObj.getString("mp3");
                prevInfoList.add(new TestCoursePrevInfoRep(topic, topicCn, sentences, sentencesCn, mp3));
            }
            return prevInfoList;
        } else {
            return null;
        }

    }

    /**
     * 方法说明：  检查字符串是否包含数字
     *
     * @param s 要检查的字符串
     */
    public static boolean containsDigit(String s) {
        // s must not be null. Character.isDigit also accepts non-ASCII Unicode digits, so a
        // full-width digit returns true.
        boolean containsDigit = false;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (Character.isDigit(s.charAt(i))) {
                containsDigit = true;
                break;
            }
        }
        return containsDigit;
    }

    /**
     * 将句子中的中文标点及反引号转换为对应的英文标点
     *
     * @param sentence 句子
     */
    public static String normalizePunctuation(String sentence) {
        // Returns null for null input. Each replace swaps one character for its ASCII form, for
        // example "Hi，ok！" becomes "Hi,ok!", and backticks and curly single quotes become a plain
        // apostrophe.
        if (sentence == null) {
            return sentence;
        } else {
            return sentence.replace('`', '\'')
                    .replace('‘', '\'')
                    .replace('’', '\'')
                    .replace('！', '!')
                    .replace('，', ',')
                    .replace('。', '.')
                    .replace('；', ';')
                    .replace('：', ':')
                    .replace('？', '?');
        }
    }

    /**
     * 方法说明：  获取可以预约的时间列表
     *
     * @param ctx 上下文
     */
    public static ExperDataBean getExperData(Context ctx) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        // The userId parameter is filled from AppState.userId.
        params.put("userId", AppState.userId);

        String url = ServerConfig.serverUrl + "/FreeTrail/getExperDataInfo";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "获取返回的时间状态的json:" + json);
        JSONObject jb = new JSONObject(json);
        ExperDataBean freeTrailData = null;
        // code is read with getInt, so a missing or non-numeric code throws; any code other than 1
        // returns null.
        if (1 == jb.getInt("code")) {
            List<String> dataList = new ArrayList<String>();
            JSONObject json1 = jb.getJSONObject("res");
            JSONArray dateArr = json1.getJSONArray("reservationOK");
            for (int n = 0; n < dateArr.length(); n++) {
                // Each reservationOK element must be a string, or the cast throws
                // ClassCastException.
                String jObj = (String) dateArr.get(n);
                LevelLogger.info(TAG, "可开课的时间:" + jObj);
                dataList.add(jObj);
            }
            freeTrailData = new ExperDataBean(dataList);
        }
        return freeTrailData;
    }

    // 获取英文名独立接口
    public static EngLishNameBean getEnglishNames(Context ctx, int n, String userID) throws JSONException {
        // n is sent as the type parameter in decimal form.
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("type", String.valueOf(n));
        params.put("userId", userID);

        String url = ServerConfig.serverUrl + "/User/getEnglishNames";
        String json = requester.post2(url, params);
        JSONObject ans = new JSONObject(json);
        EngLishNameBean result = new EngLishNameBean();
        // code defaults to 0 when missing, while res is required.
        result.code = ans.optInt("code", 0);
        JSONObject resObj = ans.getJSONObject("res");
        result.remindMsg = resObj.optString("remindMsg", "");
        JSONArray names = resObj.optJSONArray("list");
        // A missing list gives len 0, and then nameList stays null instead of being an empty list.
        int len = names == null ? 0 : names.length();
        for (int i = 0;
             i < len; i++) {
            // The list is created on the first pass through the loop, so a non-empty server list
            // always leaves a non-null nameList even if every entry is skipped.
            if (result.nameList == null) {
                result.nameList = new ArrayList<EngLishNameBean.NameBean>();
            }
            // Entries that are not JSON objects are skipped; kept entries must have both en_name
            // and name or getString throws.
            JSONObject temp = names.optJSONObject(i);
            if (temp != null) {
                EngLishNameBean.NameBean curName = new EngLishNameBean.NameBean();
                curName.enName = temp.getString("en_name");
                curName.cnName = temp.getString("name");
                result.nameList.add(curName);
            }
        }
        return result;
    }
}
