/*
 * Fetches a course's preview material for a student from the server and turns the JSON replies
 * into beans, string lists or y/n flags. Every method is static and follows the same steps: read
 * the login token from TokenStore, put it into a fresh parameter map with the ids, post the map
 * through the one shared ApiHttpClient, then parse the reply with org.json. Most methods post to
 * /User/getCoursePrevInfo with viewType preview and read different parts of res.remindMsg.
 * getPrepareContent reads the same endpoint's res object directly. The others post either to the
 * bare server URL with m and f routing fields or to word-book endpoints. Required keys are read
 * with get calls, which throw JSONException when a key is absent, so a malformed reply usually
 * fails the whole call instead of giving partial data.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.gardenor.dasheng.bean.ConversationBean;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.bean.GrammarBean;
import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.bean.NewPrepareBeanRep;
import com.gardenor.dasheng.bean.NewPrepareWord;
import com.gardenor.dasheng.bean.NewPrepareWordContent;
import com.gardenor.dasheng.bean.OutlineBean;
import com.gardenor.dasheng.bean.SentenceBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *  功能： 预习模块json数据解析
 * </pre>
 */
public class PreviewApi {
    /**
     * Tag passed to every LevelLogger call in this class.
     */
    private final static String logTag = "JsonYuxiContent";
    /**
     * One client shared by all methods; nothing else is kept between calls, so each call builds
     * its own parameter map and makes its own request.
     */
    static ApiHttpClient httpClient = new ApiHttpClient();

    /**
     * <pre>
     * 功能： 获取预习铺垫里的单词内容
     *
     * @param stuId 学生id
     * @param pre_id 预习内容id
     * </pre>
     */
    public static List<KeyWordBean> getKeyWords(String stuId, String pre_id, Context context) throws Exception {
        // The token goes in as talk_token next to the ids. hasPreviewInfo, hasKeywords,
        // getDuanYuList, getGrammarLines and getWordList read the same res.remindMsg reply shape,
        // each with its own request.
        String talk_token = TokenStore.getToken(context);

        List<KeyWordBean> keyWordlist = new ArrayList<KeyWordBean>();
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("userId", stuId);
        parame.put("courseId", pre_id);
        parame.put("viewType", "preview");
        parame.put("talk_token", talk_token);
        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", parame);
        LevelLogger.info(logTag, "back 单词的json串...." + json_str);
        JSONObject object = new JSONObject(json_str);
        // getJSONObject and getJSONArray throw when res, remindMsg or keywords is missing, so an
        // absent keyword list fails the call instead of giving an empty list.
        JSONObject res_object = object.getJSONObject("res");
        // 数据
        JSONObject remindMsg_object = res_object.getJSONObject("remindMsg");
        JSONArray keywords_array = remindMsg_object.getJSONArray("keywords");

        // 易考单词mp3地址
        String urlPrefix = remindMsg_object.optString("mp3_url", "");
        int length = keywords_array.length();
        for (int i = 0; i < length; i++) {

            JSONObject keyWord_object = keywords_array.getJSONObject(i);
            KeyWordBean bean = new KeyWordBean();
            // Every field uses getString, so one entry missing any of these keys throws and no
            // list is returned at all; numeric values come back in their string form.
            bean.setC_sentence(keyWord_object.getString("c_sentence"));
            bean.setE_sentence(keyWord_object.getString("e_sentence"));
            bean.setC_content(keyWord_object.getString("c_content"));
            bean.setE_content(keyWord_object.getString("e_content"));
            bean.setProperty(keyWord_object.getString("property"));
            bean.setMp3_url(keyWord_object.getString("mp3_url"));
            bean.setPron(keyWord_object.getString("pron"));
            bean.setCourse_id(keyWord_object.getString("course_id"));
            bean.setId(keyWord_object.getString("id"));
            // The word-book flag is kept in tag as the server's raw string, and the same value is
            // logged just below.
            bean.setTag(keyWord_object.getString("isMyNewWords"));
            bean.mp3UrlPrefix = urlPrefix;
            LevelLogger.info(logTag, "单词的状态...." + keyWord_object.getString("isMyNewWords"));

            keyWordlist.add(bean);
        }
        return keyWordlist;
    }

    /**
     * 功能：是否已添加至单词本
     */
    public static String isNewWord(String student_id, String courseId, String id, Context context) throws Exception {
        // Posts to the bare server URL and routes by the m and f fields instead of by a path.
        Map<String, String> p = new HashMap<String, String>();
        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);
        p.put("m", "User");
        p.put("f", "isNewWords");
        p.put("app_key", "51talk");
        p.put("userId", student_id);
        p.put("courseId", courseId);
        p.put("preId", id);

        String json_str = httpClient.post2(ServerConfig.serverUrl, p);
        JSONObject object = new JSONObject(json_str);
        // A reply without isNewWord gives "false"; any other value is returned in its string form,
        // so callers compare strings rather than booleans.
        String result = object.optString("isNewWord", "false");
        LevelLogger.info(logTag, "是否已添加至单词本返回的数据为back...." + json_str);
        return result;
    }

    /**
     * <pre>
     * 功能： 是否有预习内容
     * 返回： y n
     * </pre>
     */
    public static String hasPreviewInfo(String studentId, String courseId, Context context) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);
        p.put("userId", studentId);
        p.put("courseId", courseId);
        p.put("viewType", "preview");

        // Same request as getKeyWords; only the shape of the reply is inspected here.
        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", p);
        String result;
        // Only whether res.remindMsg exists as an object is checked. A reply that is not JSON, or
        // that lacks either level, gives "n" instead of an exception, while a failure inside post2
        // happens before the try and still propagates.
        try {
            JSONObject object = new JSONObject(json_str);
            object.getJSONObject("res").getJSONObject("remindMsg");
            result = "y";
        } catch (Exception e) {
            result = "n";
        }
        return result;
    }

    /**
     * <pre>
     * 功能： 是否有单词
     * 返回： y n
     * </pre>
     */
    public static String hasKeywords(String studentId, String pre_id, Context context) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);
        p.put("userId", studentId);
        p.put("courseId", pre_id);
        p.put("viewType", "preview");

        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", p);
        JSONObject object = new JSONObject(json_str);

        // Unlike hasPreviewInfo, a missing res or remindMsg throws here instead of giving "n".
        JSONObject remindMsg = object.getJSONObject("res").getJSONObject("remindMsg");
        // 如果没有关键字
        if (remindMsg.isNull("keywords")) {
            return "n";
        } else {
            return "y";
        }
    }

    /**
     * <pre>
     * 功能： 是否新教材
     *
     * @return 接口返回的is_new字段
     * </pre>
     */
    public static String isNewTextbook(String student_id, String courseId, Context context) throws Exception {
        Map<String, String> p = new HashMap<String, String>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);

        p.put("m", "User");
        p.put("f", "get_preview_info");
        p.put("app_key", "51talk");
        p.put("userId", student_id);
        // This request sends snake_case course_id and view_type, unlike the courseId and viewType
        // sent by the path-based calls.
        p.put("course_id", courseId);
        p.put("view_type", "preview");

        String json_str = httpClient.post2(ServerConfig.serverUrl, p);
        LevelLogger.info(logTag, "是新教材吗...." + json_str);

        JSONObject object = new JSONObject(json_str);
        JSONObject res_object = object.getJSONObject("res");
        // getString throws when is_new is absent; otherwise the value is returned in string form.
        String status = res_object.getString("is_new");

        LevelLogger.info(logTag, "是新教材吗...." + status);
        return status;
    }

    /**
     * <pre>
     * 功能： 获取段语集合，没有数据时返回null
     * </pre>
     */
    public static List<DuanYuBean> getDuanYuList(String student_id, String pre_id, Context context) throws Exception {
        List<DuanYuBean> list = new ArrayList<DuanYuBean>();
        Map<String, String> p = new HashMap<String, String>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);

        p.put("userId", student_id);
        p.put("courseId", pre_id);
        p.put("viewType", "preview");
        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", p);
        JSONObject object = new JSONObject(json_str);
        JSONObject res_object = object.getJSONObject("res");
        JSONObject remindMsg_object = res_object.getJSONObject("remindMsg");

        // mp3URl前缀
        String urlPrefix = remindMsg_object.optString("mp3_url", "");

        // getJSONArray throws when duanyu is absent or not an array. An empty array is the case
        // that makes the method return null.
        JSONArray jsonArray = remindMsg_object.getJSONArray("duanyu");
        LevelLogger.info(logTag, "jsonArray：" + jsonArray);
        if (jsonArray == null || jsonArray.length() <= 0) {
            list = null;
            LevelLogger.info(logTag, "list为空：" + list);
            return list;
        } else {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                JSONObject jObject = jsonArray.getJSONObject(i);
                DuanYuBean bean = new DuanYuBean();
                // All entries share the remindMsg-level mp3 prefix, as in getKeyWords.
                bean.mp3UrlPrefix = urlPrefix;
                // As in getKeyWords, one entry missing any of these keys throws and the whole list
                // is lost.
                bean.setC_sentence(jObject.getString("c_sentence"));
                bean.setE_sentence(jObject.getString("e_sentence"));
                bean.setC_content(jObject.getString("c_content"));
                bean.setE_content(jObject.getString("e_content"));
                bean.setMp3_url(jObject.getString("mp3_url"));
                bean.setId(jObject.getString("id"));
                bean.setCourse_id(jObject.getString("course_id"));
                bean.setTag(jObject.getString("isMyNewWords"));
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * <pre>
     * 功能： 获取语法内容
     * </pre>
     */
    public static List<String> getGrammarLines(String student_id, String pre_id, Context context) throws Exception {
        Map<String, String> p = new HashMap<String, String>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);

        p.put("userId", student_id);
        p.put("courseId", pre_id);
        p.put("viewType", "preview");

        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", p);
        JSONObject object = new JSONObject(json_str);

        JSONObject res_object = object.getJSONObject("res");
        JSONObject remind_object = res_object.getJSONObject("remindMsg");

        // Required: getJSONArray throws when grammer is missing.
        JSONArray jsonArray = remind_object.getJSONArray("grammer");

        String grammer = null;

        // Each pass overwrites grammer, so only the last element's text is used; an empty array
        // leaves it null.
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            JSONObject object1 = jsonArray.getJSONObject(i);
            grammer = object1.getString("grammer");
            LevelLogger.info(logTag, "语法内容..." + grammer);
        }
        // With no grammar entry the result is an empty list, without the trailing blank line added
        // at the end.
        if (grammer == null) {
            return new ArrayList<String>();
        }
        // 转化为集合
        String[] str = grammer.replace("<br><br>", "nbsp").split("<br>");
        List<String> temp_grammer = new ArrayList<String>();
        List<String> grammer_list = new ArrayList<String>();
        for (int i = 0; i < str.length; i++) {
            // split drops trailing empty strings but keeps leading and inner ones, which this
            // filter removes.
            if (!"".equals(str[i])) {
                temp_grammer.add(str[i]);
            }
        }
        LevelLogger.info(logTag, "转换后语法内容..." + temp_grammer.toString());
        for (int j = 0; j < temp_grammer.size(); j++) {
            String rule = temp_grammer.get(j);
            // A marker divides a rule into a first-level line and an optional second-level line
            // prefixed with 二级. "anbsp" gives one part, "a". A rule holding two markers gives
            // three parts, falls into neither branch and adds nothing.
            if (rule.contains("nbsp")) {
                String[] nbsp = rule.split("nbsp");
                LevelLogger.info(logTag, "截取后长度..." + nbsp.length);
                if (nbsp.length == 2) {
                    grammer_list.add(nbsp[0]);
                    grammer_list.add("");// 让二级语法内容前空一行
                    grammer_list.add("二级" + nbsp[1]);
                } else if (nbsp.length == 1) {
                    grammer_list.add(nbsp[0]);
                    grammer_list.add("");// 让语法内容与任务之间空一行
                }
            } else {
                grammer_list.add(rule);
            }
        }
        LevelLogger.info(logTag, "最终版转换后语法内容..." + grammer_list.toString());

        grammer_list.add("");// 句子和下面的task中间空一行
        return grammer_list;
    }

    /**
     * <pre>
     * 功能： 添加至生词本
     *
     * @return 接口返回的code，缺省为160
     * </pre>
     */
    public static String addNewWord(String student_id, String courseId, String id, Context context) throws Exception {
        Map<String, String> p = new HashMap<String, String>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);

        p.put("userId", student_id);
        p.put("courseId", courseId);
        p.put("preId", id);

        // Posts to the add-word path; the preId parameter carries the word's id.
        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/addNewWord", p);
        LevelLogger.info(logTag, "返回的json:" + json_str);

        JSONObject jsonObject = new JSONObject(json_str);
        // optString also turns a numeric code into text, for example 1 becomes "1".
        String code = jsonObject.optString("code", "160");
        return code;
    }

    /**
     * <pre>
     * 功能： 更新单词添加时间
     * </pre>
     */
    public static int updateNewWordTime(String assignedId, Context context, String student_id) throws Exception {
        Map<String, String> p = new HashMap<String, String>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);
        p.put("userId", student_id);
        p.put("id", assignedId);

        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/updateMyNewWordTime", p);
        LevelLogger.info(logTag, "返回的json:" + json_str);
        JSONObject jsonObject = new JSONObject(json_str);
        // optInt returns 0 when code is absent or cannot be read as a number, so a 0 result does
        // not show which of these cases happened.
        int code = jsonObject.optInt("code");
        return code;
    }

    /**
     * <pre>
     * 功能： 获取铺垫单词本数据
     * </pre>
     */
    public static List<String> getWordList(String student_id, String pre_id, Context context) throws Exception {

        Map<String, String> p = new HashMap<String, String>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);
        p.put("userId", student_id);
        p.put("courseId", pre_id);
        p.put("viewType", "preview");
        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", p);
        JSONObject object = new JSONObject(json_str);

        JSONObject res_object = object.getJSONObject("res");
        JSONObject remind_object = res_object.getJSONObject("remindMsg");

        // 结果依次为单词、短语、例句三部分，各部分带标题
        List<String> wordList = new ArrayList<String>();
        List<String> contentList = new ArrayList<String>();

        // 添加单词title
        contentList.add("");
        contentList.add("单词:");

        JSONObject word_object = null;
        // Words sit under the numbered keys "0" to "19" inside remindMsg. Only these twenty keys
        // are probed, and gaps are skipped. Each object found must have word, or getString throws.
        for (int index = 0; index < 20; index++) {
            word_object = remind_object.optJSONObject(index + "");
            if (word_object != null) {
                String wrod = word_object.getString("word");
                wordList.add(wrod);
            }
        }

        // 为了去重
        for (Iterator<String> iterator = wordList.iterator(); iterator.hasNext();) {
            String str = iterator.next();
            if (contentList.contains(str)) {
                iterator.remove();
            } else {
                contentList.add(str);
            }
        }

        JSONArray jsonArray = null;
        // phrase_list is optional. When it is missing or not an array the error is printed, and
        // the phrase title and section are left out.
        try {
            jsonArray = remind_object.getJSONArray("phrase_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 添加短语数据
        if (jsonArray != null) {
            contentList.add(" ");
            contentList.add("短语:");
            for (int index = 0, length2 = jsonArray.length(); index < length2; index++) {

                String phrase = jsonArray.getString(index);
                // 短语为空给n
                if (!"n".equals(phrase)) {
                    contentList.add(phrase);
                }

            }
        }

        JSONObject sentence_array_obj = null;
        // example_list is optional in the same way as phrase_list and must be an object, not an
        // array.
        try {
            sentence_array_obj = remind_object.getJSONObject("example_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This blank separator is added whether or not examples follow.
        contentList.add("");

        if (sentence_array_obj != null) {
            contentList.add("例句:");

            JSONObject jObject = null;
            // Uses the same "0" to "19" numbered keys as the words. Each example adds its English
            // line and then its Chinese line, and a missing en or cn throws.
            for (int i = 0; i < 20; i++) {
                jObject = sentence_array_obj.optJSONObject(i + "");
                if (jObject != null) {
                    String en_content = jObject.getString("en");
                    String c_contenet = jObject.getString("cn");
                    contentList.add(en_content);
                    contentList.add(c_contenet);
                }
            }
        }
        // Example: words a, a, b, phrases "n" and "x", and one example give "", "单词:", "a", "b", "
        // ", "短语:", "x", "", "例句:", then the English line and the Chinese line.
        return contentList;
    }

    /**
     * Returns null whenever code is not 1, whether or not the reply holds res. Grammar, sentences,
     * dialogue and summary each fall
     * back to null on their own. A bad keyword entry is not caught and fails the whole call.
     */
    public static NewPrepareBeanRep getPrepareContent(String userId, String courseId,
            Context context) throws Exception {
        // Starts empty, so a reply without keywords still yields an empty word list rather than
        // null.
        List<NewPrepareWord> newPrepareWordList = new ArrayList<>();
        List<GrammarBean> grammarBeans = new ArrayList<>();

        Map<String, String> p = new HashMap<>();

        // 登录凭证
        String talk_token = TokenStore.getToken(context);
        p.put("talk_token", talk_token);
        p.put("userId", userId);
        p.put("courseId", courseId);
        p.put("viewType", "preview");
        String json_str = httpClient.post2(ServerConfig.serverUrl + "/User/getCoursePrevInfo", p);
        LevelLogger.info(logTag, "back 单词的json串...." + json_str);

        JSONObject allObject = new JSONObject(json_str);
        // getInt throws when code is missing or not numeric, so such a reply fails instead of
        // returning null.
        int code = allObject.getInt("code");
        if (1 == code) {
            // 数据res
            JSONObject res_object = allObject.getJSONObject("res");
            //处理易考单词
            String keywords = res_object.optString("keywords");
            // 语法部分的内容
            try {
                // 采用三维数组来存储数据：
                // 第一维代表有几组二级数组
                // 每组的第一项是该组描述，其余各项中第一个值是标题，其余是句子
                JSONArray grammar_array = res_object.getJSONArray("grammer");
                int size1 = grammar_array.length();
                for (int i1 = 0; i1 < size1; i1++) {
                    JSONArray grammar_array_sub = grammar_array.getJSONArray(i1);
                    int size2 = grammar_array_sub.length();

                    // 每一个组的数据
                    for (int i2 = 0; i2 < size2; i2++) {
                        JSONArray grammar_array_sub_sub = grammar_array_sub.getJSONArray(i2);
                        int size3 = grammar_array_sub_sub.length();

                        // 该条数据用的属于描述信息，单独处理
                        if (i2 == 0) {
                            // 拿到描述信息
                            String describe = MyCourDao.valueOrDefault(grammar_array_sub_sub.optString(0, ""),
                                    "");

                            GrammarBean entity = new GrammarBean();
                            entity.type = 0;
                            entity.content = describe;
                            grammarBeans.add(entity);
                        } else {
                            // 每个组(除描述外的)的数据
                            for (int i3 = 0; i3 < size3; i3++) {
                                String content = MyCourDao.valueOrDefault(grammar_array_sub_sub.optString(i3, ""), "");
                                GrammarBean entity = new GrammarBean();

                                entity.content = content;
                                // 标题
                                if (i3 == 0) {
                                    entity.type = 1;
                                }
                                // 句子
                                else {
                                    entity.type = 2;
                                }
                                grammarBeans.add(entity);
                            }
                        }
                    }
                }

                LevelLogger.info(logTag, "语法集合   " + grammarBeans);
            } catch (Exception e) {
                // Any grammar error drops every bean parsed so far, so grammar is null in the
                // result, not partial.
                LevelLogger.error(logTag, "获取xin预习内容语法出错的原因为...  " + e.toString());
                grammarBeans = null;
            }

            List<SentenceBean> sentenceBeens = null;
            // 处理句子内容
            try {

                // Optional: when there is no sentence array the list stays null.
                JSONArray sentenceArray = res_object.optJSONArray("sentence");
                if (sentenceArray != null) {
                    int size = sentenceArray.length();
                    int sentenceIndex = 0;
                    for (int i1 = 0; i1 < size; i1++) {
                        JSONObject sentenceObject = sentenceArray.optJSONObject(i1);
                        if (sentenceObject != null) {
                            // The list is made on the first object found. An array whose objects
                            // all fail the checks below gives an empty list, while an array
                            // holding no objects gives null.
                            if (sentenceBeens == null)
                                sentenceBeens = new ArrayList<>(size);
                            String title = sentenceObject.optString("title", "");
                            // Entries without a title or mp3Url are skipped without taking an
                            // index, so index runs 0, 1, 2 over the kept sentences only.
                            if (title.length() != 0) {
                                String mp3Url = sentenceObject.optString("mp3Url", "");
                                if (mp3Url.length() != 0) {
                                    String url2 = DownloadTask.resolveAudioUrl(mp3Url);

                                    SentenceBean sentenceBean = new SentenceBean();
                                    sentenceBean.index = sentenceIndex;
                                    sentenceBean.audioDuration = -1;
                                    sentenceIndex++;
                                    sentenceBean.eSentence = TestCourseDao.normalizePunctuation(title);
                                    sentenceBean.sentenceUrl = url2;
                                    sentenceBean.cSentence = sentenceObject.optString("explain", "");
                                    sentenceBeens.add(sentenceBean);
                                }
                            }


                        }
                    }
                }
            } catch (Exception e) {
                LevelLogger.error(logTag, "获取句子内容出错的原因为...  " + e.toString());
                sentenceBeens = null;
            }

            List<ConversationBean> conversationBens = null;
            // 处理对话内容
            try {

                // Follows the same rules as the sentence block, with content in place of title and
                // name copied as given. A failure here is not logged before the list is set to
                // null.
                JSONArray conversationArray = res_object.optJSONArray("dialogue");
                if (conversationArray != null) {
                    int size = conversationArray.length();
                    int sentenceIndex = 0;
                    for (int i1 = 0; i1 < size; i1++) {
                        JSONObject dialogueObj = conversationArray.optJSONObject(i1);
                        if (dialogueObj != null) {
                            if (conversationBens == null)
                                conversationBens = new ArrayList<>(size);
                            String content = dialogueObj.optString("content", "");
                            if (content.length() != 0) {
                                String mp3Url = dialogueObj.optString("mp3Url", "");
                                if (mp3Url.length() != 0) {
                                    String url2 = DownloadTask.resolveAudioUrl(mp3Url);

                                    ConversationBean conversationBean = new ConversationBean();
                                    conversationBean.index = sentenceIndex;
                                    conversationBean.audioDuration = -1;
                                    sentenceIndex++;
                                    conversationBean.text = TestCourseDao.normalizePunctuation(content);
                                    conversationBean.url = url2;
                                    conversationBean.name = dialogueObj.optString("name", "");
                                    conversationBens.add(conversationBean);
                                }
                            }


                        }
                    }
                }
            } catch (Exception e) {
                conversationBens = null;
            }

            // 处理易考单词
            if (!"".equals(keywords)) {
                // Keywords are parsed outside any try, so a missing content object or any missing
                // required key in one entry throws out of the whole method.
                JSONArray jsonArray = res_object.getJSONArray("keywords");
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    JSONObject keywordsObject = jsonArray.getJSONObject(i);
                    //单词详情对象 音标 和 释义
                    JSONObject conObject = keywordsObject.getJSONObject("content");

                    String yinb = conObject.getString("yinb");// 音标
                    String cix = conObject.getString("cix");// 词性
                    String explain = conObject.getString("explain");// 释义
                    String yinj = conObject.getString("yinj");// 音节

                    NewPrepareWordContent content = new NewPrepareWordContent(yinb, cix, explain, yinj);

                    // 单词项
                    NewPrepareWord word = new NewPrepareWord();
                    word.setTitle(keywordsObject.getString("title"));
                    word.setMp3Url(keywordsObject.getString("mp3Url"));
                    word.setContent(content);
                    word.seteSentence1(keywordsObject.getString("eSentence1"));
                    word.setcSentence1(keywordsObject.getString("cSentence1"));
                    word.setSentence1Url(keywordsObject.getString("sentence1Url"));
                    word.seteSentence2(keywordsObject.getString("eSentence2"));
                    word.setcSentence2(keywordsObject.getString("cSentence2"));
                    word.setSentence2Url(keywordsObject.getString("sentence2Url"));
                    word.setCourseId(keywordsObject.getString("courseId"));
                    word.setIsMyNewWords(keywordsObject.getString("isMyNewWords"));
                    word.setId(keywordsObject.getString("id"));
                    // The title and both English example sentences are passed through
                    // normalizePunctuation after the setters store the raw strings.
                    word.eSentence1 = TestCourseDao.normalizePunctuation(word.eSentence1);
                    word.eSentence2 = TestCourseDao.normalizePunctuation(word.eSentence2);
                    word.title = TestCourseDao.normalizePunctuation(word.title);
                    // Image URLs are optional and default to empty.
                    word.sentence1ImgUrl = keywordsObject.optString("sentence1ImgUrl", "");
                    word.sentence2ImgUrl = keywordsObject.optString("sentence2ImgUrl", "");
                    newPrepareWordList.add(word);
                }
            }

            // 预习概要
            OutlineBean outlineBean = null;
            try {
                JSONObject summary = res_object.optJSONObject("summary");

                // The outline bean exists whenever summary is an object, even if none of its four
                // parts qualify.
                if (summary != null) {

                    // 教学目标
                    JSONObject teach_aim_object = summary.optJSONObject("teachingTarget");

                    // 核心重点词汇
                    JSONObject key_words = summary.optJSONObject("coreWords");

                    // 语法重点难点
                    JSONObject grammar = summary.optJSONObject("grammarPoints");


                    // 视频
                    JSONObject video = summary.optJSONObject("video");
                    // 各项只在title和content都不为空时才设置

                    outlineBean = new OutlineBean();

                    // Each part needs a non-empty title and content. For example, title "目标" with
                    // content "" sets teachingTarget to null.
                    if (teach_aim_object != null) {
                        String title = teach_aim_object.optString("title");
                        String content = teach_aim_object.optString("content");
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content))
                            outlineBean.teachingTarget = Pair.create(title, content);
                        else
                            outlineBean.teachingTarget = null;
                    }


                    // 核心重点词汇
                    if (key_words != null) {
                        String title = key_words.optString("title");
                        String content = key_words.optString("content");
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content))
                            outlineBean.coreWords = Pair.create(title, content);
                        else
                            outlineBean.coreWords = null;
                    }


                    if (grammar != null) {
                        // 语法重点难点
                        String title = grammar.optString("title");
                        String content = grammar.optString("content");
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content))
                            outlineBean.grammarPoints = Pair.create(title, content);
                        else
                            outlineBean.grammarPoints = null;
                    }

                    // 视频
                    if (video != null) {
                        String title = video.optString("title");
                        String content = video.optString("content");
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content))
                            outlineBean.video = Pair.create(title, content);
                        else
                            outlineBean.video = null;
                    }


                }


            } catch (Exception e) {
                LevelLogger.error(logTag, "获取预习概要出错，原因为...  " + e.toString());
                outlineBean = null;
            }

            // Grammar, outline, sentences and dialogue may each be null here; the word list is
            // never null.
            NewPrepareBeanRep new_Bean = new NewPrepareBeanRep(grammarBeans, newPrepareWordList);
            new_Bean.outlineBean = outlineBean;
            new_Bean.sentenceBeans = sentenceBeens;
            new_Bean.conversationBeans = conversationBens;
            return new_Bean;
        } else {
            return null;
        }
    }
}
