/*
 * Prepares the data for a shared growth-record poster from one JSON response. Plain text fields
 * are copied as they come. The title and the word, sentence and chat totals are built as
 * SpannableStringBuilder objects with bold, enlarged or colored parts. A SharePostBean carries the
 * link, image and text, with fixed fallbacks when the response leaves the share title or content
 * empty. Within parseRes the title must be built before the fallback share text, which appends it.
 */
package com.gardenor.dasheng.bean;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.social.Data.SharePostBean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareGrowthRecordBean implements ParsableRes, Serializable {

    public String avatar;// 分享海报头像

    public String coursName; // 当前课程名

    public String wordTitle; // 单词总标题

    public String words; // 单词总量

    public String sentenceTitle; // 句子总标题

    public String sentences; // 句子总量

    public int isShareAvatar; // 是否显示头像

    public SharePostBean shareBean; // 分享地址 分享标题 分享图片

    /**
     * The "title" array joined in order, with its second element colored; the word, sentence and
     * chat totals below stay null when their source string is empty.
     */
    public SpannableStringBuilder title; // 分享海报
    public SpannableStringBuilder chatTotal;

    public SpannableStringBuilder sentenceTotal;

    public SpannableStringBuilder wordTotal;

    @Override
    public void parseRes(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        avatar = json.optString("avatar");

        coursName = json.optString("courseName");

        // Must come before the share text at the end, whose fallback appends title.
        handleBuildTitle(json.optJSONArray("title"));

        wordTitle = json.optString("wordTitle");

        words = json.optString("words");

        sentenceTitle = json.optString("sentenceTitle");

        sentences = json.optString("sentences");

        String wordTotalStr = json.optString("wordTotal");
        handleBuildWord(wordTotalStr);
        // Unlike the word and chat totals, a sentence total of "0" is also skipped.
        handleBuildSentences(json.optString("sentenceTotal"));
        String chatTotalStr = json.optString("chatTotal");
        
        handleBuildChat(chatTotalStr);

        // 是否分享头像
        isShareAvatar = json.optInt("isShareAvatar", 0);

        shareBean = new SharePostBean();
        shareBean.sharetype = 1;
        shareBean.shareUrl = json.optString("shareUrl");
        String shareTitleStr = json.optString("shareTitle");
        // An empty "shareTitle" falls back to the fixed promotional sentence.
        shareBean.shareTitle = TextUtils.isEmpty(shareTitleStr) ? "我的宝贝在Lingoland学习很开心，推荐你也带宝贝来体验。" : shareTitleStr;
        shareBean.shareImgUrl = json.optString("sharePic");
        // Decodes the share icon from app resources on each parse, as the fallback thumbnail.
        shareBean.defaultThumbnail = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
            R.drawable.icon_for_share);
        String shareContentStr = json.optString("shareContent");
        // Fallback example: title "AB", chatTotal "30" and wordTotal "120" give
        // "AB，和外教说英语30分钟，学了120个单词". The raw strings are used, so an empty total leaves a gap in
        // the text.
        shareBean.shareText = TextUtils.isEmpty(shareContentStr) ? new StringBuilder(title).append("，和外教说英语").append(chatTotalStr).append("分钟，").append("学了")
            .append(wordTotalStr).append("个单词").toString() : shareContentStr;
    }

    /**
     * Example: ["Tom ", "Lily", "!"] gives start 4, end 8, so "Lily" is colored. With fewer than
     * two elements start and end stay 0, and the span is empty.
     */
    private void handleBuildTitle(JSONArray jsonArray) {
        int len = jsonArray == null ? 0 : jsonArray.length();
        title = new SpannableStringBuilder();
        int start = 0, end = 0;
        for (int i = 0; i < len; i++) {
            String subTile = jsonArray.optString(i);
            if (i == 1) {
                start = title.length();
                end = start + subTile.length();
            }
            title.append(subTile);
        }
        title.setSpan(new ForegroundColorSpan(0xFFEE6051), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    // 设置特殊Size
    private void handleBuildWord(String wordTotalStr) {
        if (TextUtils.isEmpty(wordTotalStr)) {
            return;
        }
        wordTotal = new SpannableStringBuilder("累计学单词");
        wordTotal.append("\n");

        // The label "累计学单词" is 5 characters, plus the newline; for "120" the span is 6 to 9, so
        // "个" keeps the normal style.
        int start = wordTotal.length();
        wordTotal.append(wordTotalStr);
        wordTotal.append("个");
        int end = start + wordTotalStr.length();
        wordTotal.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The number is drawn at 1.8 times the surrounding text size.
        wordTotal.setSpan(new RelativeSizeSpan(1.8f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    // 设置特殊Size
    private void handleBuildSentences(String sentenceTotalStr) {
        if (TextUtils.isEmpty(sentenceTotalStr) || TextUtils.equals("0", sentenceTotalStr)) {
            return;
        }

        sentenceTotal = new SpannableStringBuilder("累计学句子");
        sentenceTotal.append("\n");

        int start = sentenceTotal.length();
        sentenceTotal.append(sentenceTotalStr);

        sentenceTotal.append("个");
        int end = start + sentenceTotalStr.length();
        sentenceTotal.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sentenceTotal.setSpan(new RelativeSizeSpan(1.8f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void handleBuildChat(String chatTotalStr) {
        if (TextUtils.isEmpty(chatTotalStr)) {
            return;
        }
        chatTotal = new SpannableStringBuilder("累计和外教说英语");
        chatTotal.append("\n");

        // The 8-character label plus the newline puts start at 9; for "30" the span covers 9 to
        // 11, leaving "分钟" plain.
        int start = chatTotal.length();
        chatTotal.append(chatTotalStr);
        chatTotal.append("分钟");
        int end = start + chatTotalStr.length();
        chatTotal.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        chatTotal.setSpan(new RelativeSizeSpan(1.8f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

}
