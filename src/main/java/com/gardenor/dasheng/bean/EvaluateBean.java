package com.gardenor.dasheng.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A student's grading of a teacher after a lesson: the answers, the comment, the labels, and the
 * star items of the grading result.
 */
public class EvaluateBean extends BaseBean implements Serializable {
    public int code;
    public String remindMsg;

    // answers of the grading form
    public String selectOne;
    public String selectTwo;
    public String selectThree;
    public String answerSix;
    public String answerNine;
    public String answerTen;
    public String content;
    public String complaint;
    public String isChangeTime;
    public boolean isCanModify;
    public String desc;
    public String is_show_video;

    // labels: the names and beans of all labels and of the chosen ones
    public List<String> mSelectedLabelList;
    public List<String> mAllLable;
    public List<TeacherLabelBean> mSelectedLabelBean;
    public List<TeacherLabelBean> mListLabelBean;

    // star items of the result: atmosphere, punctuality, language, patience, network, technique
    public String qifen;
    public String time;
    public String voice;
    public String patience;
    public String net;
    public String know;
    public String tousu;
    public String change;

    /** The reply's code, whether it came as text (Request) or as a number (UserDao). */
    @Override
    public String getCode() {
        return String.valueOf(code);
    }

    @Override
    public void setCode(String code) {
        super.setCode(code);
        try {
            this.code = Integer.parseInt(code.trim());
        } catch (RuntimeException e) {
            this.code = 0;
        }
    }

    /**
     * Reads a lesson's grading: the star items, the comment and complaint, whether it may still
     * be changed, and the teacher labels with the chosen ones.
     */
    @Override
    public void parseJson(JSONObject res) {
        if (res == null) {
            return;
        }
        remindMsg = res.optString("remindMsg", "");
        qifen = res.optString("atmosphere", "");
        time = res.optString("punctuality", "");
        voice = res.optString("language", "");
        patience = res.optString("patience", "");
        net = res.optString("network", "");
        know = res.optString("technology", "");
        content = res.optString("content", "");
        // the server spells the key "complant"
        complaint = res.optString("complant", "");
        tousu = res.optString("complant", "1");
        change = res.optString("isCommentModify", "0");
        desc = res.optString("commentModifyDesc", res.optString("desc", ""));
        isCanModify = res.optInt("ismodify", 0) == 1;
        is_show_video = res.optString("is_show_video", "y");

        mSelectedLabelBean = new ArrayList<TeacherLabelBean>();
        JSONArray tags = res.optJSONArray("tearch_tags");
        if (tags == null) {
            return;
        }
        mSelectedLabelList = new ArrayList<String>();
        mAllLable = new ArrayList<String>(tags.length());
        mListLabelBean = new ArrayList<TeacherLabelBean>(tags.length());
        for (int i = 0; i < tags.length(); i++) {
            JSONObject item = tags.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TeacherLabelBean label = new TeacherLabelBean();
            label.tagId = item.optString("id", "");
            label.isSelected = item.optInt("is_selected", 0);
            label.tagVal = item.optString("val", "");
            mListLabelBean.add(label);
            mAllLable.add(label.tagVal);
            if (label.isSelected == 1) {
                mSelectedLabelBean.add(label);
                mSelectedLabelList.add(label.tagVal);
            }
        }
    }
}
