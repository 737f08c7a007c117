/*
 * Parses the pre-class preview response into words, dialogue lines, sentences, grammar points,
 * phrases and an outline. parseJson reads each section from the top-level object first. For
 * keywords, grammar, summary and phrases it falls back to the remindMsg object when the top-level
 * key is absent, and there keywords and grammar use a different layout. Each list is replaced only
 * when a non-empty array is found; otherwise it keeps its earlier value, such as what the
 * two-argument constructor set. Some audio paths and texts pass through DownloadTask.getLocalPath
 * and TestCourseDao.normalizePunctuation on the way in.
 */
package com.gardenor.dasheng.bean;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPrepareBeanRep extends BaseBean {



	// 语法
	public List<GrammarBean> grammars;

	public List<NewPrepareWord> keywords;

	// 对话
	public List<ConversationBean> conversationBeans;

	// 句子
	public List<SentenceBean> sentenceBeans;
	
	// 短语
	public List<DuanYuBean> duanyus;

	//课前预习大纲类
	public OutlineBean outlineBean;
	
	public NewPrepareBeanRep() {
		super();
	}

	/**
	 * Sets only grammars and keywords; parseJson later overwrites either one only when the
	 * response has a non-empty array for it.
	 */
	public NewPrepareBeanRep(List<GrammarBean> grammars,
			List<NewPrepareWord> keywords) {
		super();
		this.grammars = grammars;
		this.keywords = keywords;
	}

	public List<GrammarBean> getGrammars() {
		return grammars;
	}

	public List<NewPrepareWord> getKeywords() {
		return keywords;
	}

	/**
	 * Returns the phrase list, which stays null until parseJson fills it or a caller assigns it
	 * directly, as the field is public.
	 */
	public List<DuanYuBean> getDuanyu46List() {
		return duanyus;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null response returns at once and leaves every field as it was.
		if (json == null) {
			return;
		}
		// remindMsg is read as an object here; it holds the alternate layout used by every
		// fallback branch below.
		JSONObject remindObj = json.optJSONObject("remindMsg");
		JSONObject keywordsItem, duanyuItem;
		JSONArray keywordsArray = null;
		if (json != null) {
			keywordsArray = json.optJSONArray("keywords");
		}
		//解析单词
		if (keywordsArray != null && keywordsArray.length() > 0) {
			keywords = new ArrayList<NewPrepareWord>();
			for (int i = 0; i < keywordsArray.length(); i++) {
				NewPrepareWord keyWordBean = new NewPrepareWord();
				keywordsItem = keywordsArray.optJSONObject(i);

				// Each array entry must be an object with a content object here, as both are
				// dereferenced directly.
				JSONObject contentItem = keywordsItem.optJSONObject("content");
				// 加入content
				String yinb, cix, explain,yingj;
				yinb = contentItem.optString("yinb");
				cix = contentItem.optString("cix");
				explain = contentItem.optString("explain");
				yingj = contentItem.optString("yinj");
				NewPrepareWordContent c = new NewPrepareWordContent(yinb, cix,explain,yingj);
				keyWordBean.setTitle(keywordsItem.optString("title"));
				keyWordBean.setMp3Url(keywordsItem.optString("mp3Url"));
				keyWordBean.setContent(c);
				keyWordBean.symbol = yinb;
				keyWordBean.property = cix;
				keyWordBean.explain = explain;
				keyWordBean.englishExplain = yingj;
				keyWordBean.seteSentence1(keywordsItem.optString("eSentence1"));
				keyWordBean.setcSentence1(keywordsItem.optString("cSentence1"));
				keyWordBean.setSentence1Url(keywordsItem
						.optString("sentence1Url"));
				keyWordBean.seteSentence2(keywordsItem.optString("eSentence2"));
				keyWordBean.setcSentence2(keywordsItem.optString("cSentence2"));
				keyWordBean.setSentence2Url(keywordsItem
						.optString("sentence2Url"));

				keyWordBean.setCourseId(keywordsItem.optString("courseId"));
				keyWordBean.setIsMyNewWords(keywordsItem.optString("isMyNewWords"));
				keyWordBean.setId(keywordsItem.optString("id"));
				
				// Punctuation is normalised after the setters have run, and only for the two
				// English sentences and the title; the Chinese sentences stay as received.
				keyWordBean.eSentence1 = TestCourseDao
						.normalizePunctuation(keyWordBean.eSentence1);
				keyWordBean.eSentence2 = TestCourseDao
						.normalizePunctuation(keyWordBean.eSentence2);
				keyWordBean.title = TestCourseDao
						.normalizePunctuation(keyWordBean.title);
				keyWordBean.sentence1ImgUrl = keywordsItem.optString("sentence1ImgUrl", "");
				keyWordBean.sentence2ImgUrl = keywordsItem.optString("sentence2ImgUrl", "");
				keywords.add(keyWordBean);
			}
		}
		// The fallback runs only when the top-level keywords key is absent or not an array; an
		// empty top-level array skips both branches and leaves keywords unchanged.
		if (keywordsArray == null && remindObj != null) {
			String keyMp3Url = remindObj.optString("mp3_url");
			try {
				keywordsArray = remindObj.optJSONArray("keywords");
				if (keywordsArray != null && keywordsArray.length() > 0) {
					keywords = new ArrayList<NewPrepareWord>();
					for (int j = 0; j < keywordsArray.length(); j++) {
						keywordsItem = keywordsArray.optJSONObject(j);
						if (keywordsItem != null) {
							NewPrepareWord keyWordBean = new NewPrepareWord();
							keyWordBean
									.setId(keywordsItem.optString("id", ""));
							keyWordBean.setTitle(keywordsItem
									.optString("e_content",
									"")); // 数据结构只有英文释义
							NewPrepareWordContent con = new NewPrepareWordContent();
							con.setCix(keywordsItem.optString("property", ""));
							con.setYinb(keywordsItem.optString("pron", ""));
							con.setExplain(keywordsItem
									.optString("c_content", ""));
							keyWordBean.setContent(con);
							keyWordBean.eSentence1 = keywordsItem
									.optString("e_sentence", "");
							keyWordBean.cSentence1 = keywordsItem
									.optString("c_sentence", "");
							String url = keywordsItem.optString("mp3_url", "");
							// Sentence audio is the remindMsg mp3_url prefix plus the item's file
							// name, joined with no separator, or a fixed base URL when that prefix
							// is empty. For example, prefix "p/" and file "a.mp3" give "p/a.mp3".
							if (TextUtils.isEmpty(keyMp3Url)) {
								keyWordBean.sentence1Url = "http://www.lessons.example/upload/course_pre_mp3/"
										+ url;
							} else {
								keyWordBean.sentence1Url = keyMp3Url + url;
							}
							keyWordBean.sentence1ImgUrl = keywordsItem
									.optString("pic_url", "");
							keywords.add(keyWordBean);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 解析对话
		JSONArray jsonArray = json.optJSONArray("dialogue");
		JSONObject jsonObject;
		String url, text;
		// Dialogue lines need an object with non-empty content and mp3Url; anything else is
		// skipped, and the remote URL is swapped for its local download path.
		if (jsonArray != null && jsonArray.length() > 0) {
			conversationBeans = new ArrayList<ConversationBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject == null)
					continue;
				text = jsonObject.optString("content", "");
				if (text.length() == 0)
					continue;
				url = jsonObject.optString("mp3Url", "");
				if (url.length() == 0)
					continue;
				url = DownloadTask.getLocalPath(url);

				ConversationBean conversationBean = new ConversationBean();
				// index keeps the position in the source array, so skipped entries leave gaps:
				// kept entries at positions 0 and 2 get index 0 and 2, not 0 and 1.
				conversationBean.index = i;
				conversationBean.audioDuration = -1;
				conversationBean.text = TestCourseDao
						.normalizePunctuation(text);
				conversationBean.url = url;
				conversationBean.name = jsonObject.optString("name", "");

				conversationBeans.add(conversationBean);
			}
		}
		// 解析句子
		jsonArray = json.optJSONArray("sentence");
		// Sentences follow the dialogue rules, reading title as the English text and explain as
		// the Chinese one, with the same index gaps for skipped entries.
		if (jsonArray != null && jsonArray.length() > 0) {
			sentenceBeans = new ArrayList<SentenceBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject == null)
					continue;
				text = jsonObject.optString("title", "");
				if (text.length() == 0)
					continue;
				url = jsonObject.optString("mp3Url", "");
				if (url.length() == 0)
					continue;
				url = DownloadTask.getLocalPath(url);
				
				SentenceBean sentenceBean = new SentenceBean();
				sentenceBean.index = i;
				sentenceBean.audioDuration = -1;
				sentenceBean.eSentence = TestCourseDao
						.normalizePunctuation(text);
				sentenceBean.sentenceUrl = url;
				sentenceBean.cSentence = jsonObject.optString("explain", "");
				sentenceBeans.add(sentenceBean);
			}
		}
		
		
		// 解析语法
		jsonArray = json.optJSONArray("grammer");
		// Top-level grammer is an array of arrays of string arrays; all non-empty strings are
		// flattened in order into one list.
		if (jsonArray != null && jsonArray.length() > 0) {
			grammars = new ArrayList<GrammarBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray grammerArray = jsonArray.optJSONArray(i);
				if(grammerArray==null||grammerArray.length()==0) continue;
				for(int j=0;j<grammerArray.length();j++){
					JSONArray grammerItemArray = grammerArray.optJSONArray(j);
					if(grammerItemArray==null||grammerItemArray.length()==0) continue;
					for(int k=0;k<grammerItemArray.length();k++){
						String grammerItem = grammerItemArray.optString(k,"");
						if(TextUtils.isEmpty(grammerItem)){
							continue;
						}
						GrammarBean grammarBean = new GrammarBean();
						grammarBean.content = grammerItem;
						// type marks the position in the whole list: first entry 0, second 1,
						// every later one 2. For example, four strings get 0, 1, 2, 2.
						if (grammars.size() == 0){
							grammarBean.type = 0;
						}else if (grammars.size() == 1){
							grammarBean.type = 1;
						}else{
							grammarBean.type = 2;
						}
						grammars.add(grammarBean);
					}
				}
			}
		}
			
		// jsonArray now holds the top-level grammer value, so this fallback runs only when that
		// key is absent or not an array.
		if (jsonArray == null && remindObj != null) {
			try {
				jsonArray = remindObj.optJSONArray("grammer");
				if (jsonArray != null && jsonArray.length() > 0) {
					grammars = new ArrayList<GrammarBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.optJSONObject(i);
						if (jsonObject != null) {
							String grammars1 = jsonObject.optString("grammer", "");
							if (!TextUtils.isEmpty(grammars1)) {
								// Double breaks become a space before splitting on single breaks,
								// so "A<br>B<br><br>C" yields "A" and "B C". Types continue the 0,
								// 1, 2 rule across all objects.
								grammars1 = grammars1.replace("<br><br>", " ");
								String[] grammarts = grammars1.split("<br>");
								GrammarBean gm = null;
								for(int j = 0;j < grammarts.length;j ++) {
									gm = new GrammarBean();
									if (this.grammars.size() == 0){
										gm.type = 0;
									}else if (this.grammars.size() == 1){
										gm.type = 1;
									}else{
										gm.type = 2;
									}
									gm.content = grammarts[j];
									this.grammars.add(gm);
								} 
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// summary comes from the top level, or from remindMsg only when the top level has none.
		JSONObject summary = json.optJSONObject("summary");
		if(summary == null && remindObj != null)
		{
			try {
				summary = remindObj.optJSONObject("summary");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(null != summary) {
			JSONObject teachingTarget = summary.optJSONObject("teachingTarget");
			JSONObject coreWords = summary.optJSONObject("coreWords");
			JSONObject grammarPoints = summary.optJSONObject("grammarPoints");
			JSONObject video = summary.optJSONObject("video");
			// An outline is created whenever a summary exists, even if none of its four sections
			// is present.
			outlineBean = new OutlineBean();
			// Each section is stored as a title and content pair only when both are non-empty;
			// otherwise it is set to null. An absent section object leaves that field untouched.
			if(teachingTarget != null) {
				String title = teachingTarget.optString("title");
				String content = teachingTarget.optString("content");
				if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
					outlineBean.teachingTarget = Pair.create(title, content);
				}else{
					outlineBean.teachingTarget = null;
				}
			}
			if(coreWords != null) {
				String title = coreWords.optString("title");
				String content = coreWords.optString("content");
				if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
					outlineBean.coreWords = Pair.create(title, content);
				}else{
					outlineBean.coreWords = null;
				}
			}
			if(grammarPoints != null) {
				String title = grammarPoints.optString("title");
				String content = grammarPoints.optString("content");
				if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
					outlineBean.grammarPoints = Pair.create(title, content);
				}else{
					outlineBean.grammarPoints = null;
				}
			}
			if(video != null) {
				String title = video.optString("title");
				String content = video.optString("content");
				if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
					outlineBean.video = Pair.create(title, content);
				}else{
					outlineBean.video = null;
				}
			}
		}
		
		// 解析短语
		jsonArray = json.optJSONArray("duanyu");
		// Top-level phrases copy their fields directly, with isMyNewWords stored as the tag and
		// mp3_url used as given.
		if (jsonArray != null && jsonArray.length() > 0) {
			duanyus = new ArrayList<DuanYuBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries are used without a null check, so each must be an object.
				duanyuItem = jsonArray.optJSONObject(i);
				DuanYuBean duanyu = new DuanYuBean();
				duanyu.setC_sentence(duanyuItem.optString("c_sentence"));
				duanyu.setE_sentence(duanyuItem.optString("e_sentence"));
				duanyu.setC_content(duanyuItem.optString("c_content"));
				duanyu.setE_content(duanyuItem.optString("e_content"));
				duanyu.setMp3_url(duanyuItem.optString("mp3_url"));
				duanyu.setId(duanyuItem.optString("id"));
				duanyu.setCourse_id(duanyuItem.optString("course_id"));
				duanyu.setTag(duanyuItem.optString("isMyNewWords"));
				duanyus.add(duanyu);
			}
		}
		// Fallback phrases build mp3_url the same way as fallback keywords: the remindMsg mp3_url
		// prefix joined to the file name, or the fixed base URL when the prefix is empty.
		if (jsonArray == null && remindObj != null) {
			String dyUrl = remindObj.optString("mp3_url");
			JSONArray duanyuArray = remindObj.optJSONArray("duanyu");
			if (duanyuArray != null && duanyuArray.length() > 0) {
				duanyus = new ArrayList<DuanYuBean>();
				for (int i = 0; i < duanyuArray.length(); i++) {
					duanyuItem = duanyuArray.optJSONObject(i);
					DuanYuBean duanyu = new DuanYuBean();
					duanyu.setC_sentence(duanyuItem.optString("c_sentence"));
					duanyu.setE_sentence(duanyuItem.optString("e_sentence"));
					duanyu.setC_content(duanyuItem.optString("c_content"));
					duanyu.setE_content(duanyuItem.optString("e_content"));
					url = duanyuItem.optString("mp3_url");
					if (!TextUtils.isEmpty(dyUrl)) {
						duanyu.setMp3_url(dyUrl + url);
					} else {
						duanyu.setMp3_url("http://www.lessons.example/upload/course_pre_mp3/" + url);
					}
					duanyu.setId(duanyuItem.optString("id"));
					duanyu.setCourse_id(duanyuItem.optString("course_id"));
					duanyu.setTag(duanyuItem.optString("isMyNewWords"));
					duanyus.add(duanyu);
				}
			}
		}


	}
}
