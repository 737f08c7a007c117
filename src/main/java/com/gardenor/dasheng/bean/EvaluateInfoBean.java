/*
 * Turns an evaluation response into one of two shapes chosen by "isNew". When it equals NEW, only
 * the nested "evaluate" object is read into EvaluateNewBean; otherwise the flat legacy answers,
 * grades, texts and teacher tags are read. The two branches fill separate fields, so callers check
 * isNew before reading any of them. parseJson overrides BaseBean's version without calling it.
 */
package com.gardenor.dasheng.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateInfoBean extends BaseBean {
    /**
     * Value of isNew that picks the new branch; any other value, including 0 for a missing key,
     * picks the legacy branch.
     */
    public static final int NEW = 1;
    public int isNew; // 1:新版社评
    public boolean isOnTime; // 是否准时
    public boolean isFirstVoice; // 是否第一节课老师语音开场
    public int netGrade;// 网络评分
    public int voiceGrade;
    public int knowledgeGrade;
    public int patientGrade;

    // 老师标签
    public List<TeacherLabelBean> teaLabels;

    public String content; // 评价内容
    public String complaint; // 投诉内容
    public String remindMsg;
    public boolean isCanModify; // 是否可以修改
    public String isShowVideo; // 是否需要显示上课过程
    public int isShowContinue; // 是否显示续班推荐按钮，0不显示1显示
    //新版社评部分
    public EvaluateNewBean evaluate;

    @Override
    public void parseJson(JSONObject json) {
        // A null input leaves every field at its default.
        if (json == null) {
            return;
        }

        isNew = json.optInt("isNew");
        if (isNew == NEW) {//为新版社评
            JSONObject evaluateObj = json.optJSONObject("evaluate");
            // Stops early: without "evaluate", evaluate stays null; without "options" below,
            // evaluate keeps its title but options stays null.
            if (evaluateObj == null) {
                return;
            }
            evaluate = new EvaluateNewBean();
            evaluate.title = evaluateObj.optString("title");
            JSONArray jsonArray = evaluateObj.optJSONArray("options");
            if (jsonArray == null) {
                return;
            }
            // Options are kept in JSON order, one OptionsBean per array element.
            evaluate.options = new ArrayList<EvaluateNewBean.OptionsBean>();
            int len = jsonArray.length();
            EvaluateNewBean.OptionsBean optionsBean;
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                optionsBean = new EvaluateNewBean.OptionsBean();
                optionsBean.desc = jsonObject.optString("desc");
                optionsBean.tags = jsonObject.optString("tags");
                optionsBean.title = jsonObject.optString("title");
                optionsBean.type = jsonObject.optInt("type");
                evaluate.options.add(optionsBean);
            }

        } else {//为老版社评
            // Only the exact text "yes" gives true; "Yes", "y" or a missing key give false.
            isOnTime = TextUtils.equals(json.optString("selectOne", ""), "yes");
            isFirstVoice = TextUtils.equals(json.optString("selectTwo", ""), "yes");
            netGrade = json.optInt("selectThree", 0);
            voiceGrade = json.optInt("answerSix", 0);
            knowledgeGrade = json.optInt("answerNine", 0);
            patientGrade = json.optInt("answerTen", 0);
            content = json.optString("content", "");
            complaint = json.optString("complant", "");
            remindMsg = json.optString("remindMsg", "");
            isShowVideo = json.optString("is_show_video", "");
            isShowContinue = json.optInt("isShowContinueClass");
            // Only 1 gives true; 0, 2 or a missing key give false.
            isCanModify = (json.optInt("ismodify", 0) == 1) ? true : false;
            // 老师标签
            JSONArray labelJson = json.optJSONArray("tearch_tags");
            int len3 = 0;

            if (labelJson != null) {
                len3 = labelJson.length();
                // The list is created only for a non-empty array, so an empty or missing
                // "tearch_tags" leaves teaLabels null, not empty.
                if (len3 > 0) {
                    teaLabels = new ArrayList<>();
                }
                for (int i = 0; i < len3; i++) {
                    JSONObject jsonObject = labelJson.optJSONObject(i);
                    TeacherLabelBean temp = new TeacherLabelBean();
                    String id = jsonObject.optString("id", "");
                    int isSelect = jsonObject.optInt("is_selected", 0);
                    String val = jsonObject.optString("val", "");
                    temp.tagId = id;
                    temp.isSelected = isSelect;
                    temp.tagVal = val;
                    teaLabels.add(temp);
                }
            }
        }
    }

    /**
     * Holds the new-format form: a title and options whose desc, tags, title and type are copied
     * as sent, with tags kept as one raw string.
     */
    public static class EvaluateNewBean{
        public String title;
        public List<OptionsBean> options;
        public static class OptionsBean{
            public String desc;
            public String tags;
            public String title;
            public int type;
        }
    }

}
