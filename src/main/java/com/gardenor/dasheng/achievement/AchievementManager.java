/*
 * Keeps the fixed data for six achievement slots in parallel arrays indexed 0 to 5, and tracks one
 * "latest" achievement that is saved to SharedPreferences. It is a lazily created singleton, and
 * the context given to the first getInstance call decides whether the condition and share texts
 * are loaded and the saved latest achievement restored. refreshLatest stores a weak context and
 * the current user id, then a LatestAchievementTask fetches from the server in the background,
 * saves the result on the main thread and posts a DialogEvent. loadAchievements starts an
 * AchievementLoader thread for the full list instead.
 */
package com.gardenor.dasheng.achievement;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.event.DialogEvent;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 成就管理器
 */
public class AchievementManager {
	/** 偏好设置 */
	public static final String PREFS_NAME = "com.gardenor.dasheng.myachievements";

	/** 新成就 */
	public static final String NEW_ACHIEVEMENT = "new_achievement";

	/** 成就地址格式 */
	public static final String ACHIEVE_URL_FORMAT = "http://www.school.example/app/achieve.php?type=%d";

	/** 图标地址格式 */
	public static final String THUMBNAIL_URL_FORMAT = "http://ac.school.example/achieve/%s.png";

	/** 老师评价信息格式 */
	public static final String TEACHER_INFO_FORMAT = "teacher_id=%s&info=%s";

	/** 评价地址 */
	public static final String APPRAISE_URL = "http://www.school.example/app/appraise.php?";
	
	/** 成就条数 */
	private static final int COUNT = 6;
	
	/** 键，用户ID */
	private static final String KEY_USER_ID = "user_id";
	
	/** 键，成就索引 */
	private static final String KEY_ACHIEVEMENT_INDEX = "achievement_index";
	
	/** 键，成就标题 */
	private static final String KEY_NAME = "name";
	
	/** 键，是否有最新成就 */
	private static final String KEY_HAS_LATEST = "has_latest";
	
	/** 开启的图标 */
	private final int[] openIcons = new int[COUNT];
	
	/** 禁用的图标 */
	private final int[] disabledIcons = new int[COUNT];
	
	/** 成就链接 */
	private final String[] shareUrls = new String[COUNT];
	
	/** 条件 */
	private final String[] conditions = new String[COUNT];
	
	/** 行为名称 */
	private final String[] actionNames = new String[COUNT];
	
	/** 图标地址 */
	private final String[] thumbnailUrls = new String[COUNT];
	
	/** 分享文案 */
	private final String[] shareTexts = new String[COUNT];
	
	/** 单例 */
	private static AchievementManager instance;
	
	/** 上下文 */
	private WeakReference<Context> contextRef;
	
	/** 最新成就 */
	private Achievement latest;
	
	/** 是否有最新成就 */
	private boolean hasLatest;
	
	/** 用户ID */
	private String userId;
	
	/**
	 * 默认构造函数
	 * @param ctx 上下文
	 */
	private AchievementManager(Context ctx) {
		// Every table here uses the same slot order, so index i describes the same achievement in
		// all arrays. parseList's tag letters a..f and the thumbnail names follow that order too.
		openIcons[0] = R.drawable.open_mouth_share;
		openIcons[1] = R.drawable.strong_learner_share;
		openIcons[2] = R.drawable.english_xueba_share;
		openIcons[3] = R.drawable.speak_king_share;
		openIcons[4] = R.drawable.three_cls_day_share;
		openIcons[5] = R.drawable.good_commentor_share;
		
		actionNames[0] = "SpeakEnglish";
		actionNames[1] = "StudyTalent";
		actionNames[2] = "EnglishBully";
		actionNames[3] = "LanguageKing";
		actionNames[4] = "ThreeClassesDay";
		actionNames[5] = "EvaluationTalent";
		
		disabledIcons[0] = R.drawable.open_mouth_disabled;
		disabledIcons[1] = R.drawable.strong_learner_disabled;
		disabledIcons[2] = R.drawable.english_xueba_disabled;
		disabledIcons[3] = R.drawable.speak_king_disabled;
		disabledIcons[4] = R.drawable.three_cls_day_disabled;
		disabledIcons[5] = R.drawable.good_commentor_disabled;
		
		// Share URLs are numbered from 1, so slot i gets type i+1; for example, slot 0 gives
		// type=1.
		shareUrls[0] = String.format(ACHIEVE_URL_FORMAT, 1);
		shareUrls[1] = String.format(ACHIEVE_URL_FORMAT, 2);
		shareUrls[2] = String.format(ACHIEVE_URL_FORMAT, 3);
		shareUrls[3] = String.format(ACHIEVE_URL_FORMAT, 4);
		shareUrls[4] = String.format(ACHIEVE_URL_FORMAT, 5);
		shareUrls[5] = String.format(ACHIEVE_URL_FORMAT, 6);
		
		thumbnailUrls[0] = String.format(THUMBNAIL_URL_FORMAT, "a");
		thumbnailUrls[1] = String.format(THUMBNAIL_URL_FORMAT, "b");
		thumbnailUrls[2] = String.format(THUMBNAIL_URL_FORMAT, "c");
		thumbnailUrls[3] = String.format(THUMBNAIL_URL_FORMAT, "d");
		thumbnailUrls[4] = String.format(THUMBNAIL_URL_FORMAT, "e");
		thumbnailUrls[5] = String.format(THUMBNAIL_URL_FORMAT, "f");
		
		// Text resources need a context. When the instance is first made without one, conditions
		// and shareTexts stay null for the life of the singleton, and every applyAchievement
		// copies those nulls.
		if (ctx != null) {
			Resources res = ctx.getResources();
			
			conditions[0] = res.getString(R.string.speak_english_out_condition);
			conditions[1] = res.getString(R.string.good_learner_condition);
			conditions[2] = res.getString(R.string.english_good_condition);
			conditions[3] = res.getString(R.string.oral_king_condition);
			conditions[4] = res.getString(R.string.three_cls_one_day_condition);
			conditions[5] = res.getString(R.string.comment_strongness_condition);

			shareTexts[0] = res.getString(R.string.speak_english_out_share);
			shareTexts[1] = res.getString(R.string.good_learner_share);
			shareTexts[2] = res.getString(R.string.english_good_share);
			shareTexts[3] = res.getString(R.string.oral_king_share);
			shareTexts[4] = res.getString(R.string.three_cls_one_day_share);
			shareTexts[5] = res.getString(R.string.comment_strongness_share);
		}
		
		if (ctx == null) {
			hasLatest = false;
			return;
		}
		
		// Restores the saved latest achievement. The stored record is used only when the name, the
		// user id and an index in 0..5 are all present.
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		hasLatest = prefs.getBoolean(KEY_HAS_LATEST, false);
		if (hasLatest) {
			String name = prefs.getString(KEY_NAME, null);
			int index = prefs.getInt(KEY_ACHIEVEMENT_INDEX, -1);
			String id = prefs.getString(KEY_USER_ID, null);
			// A partial or out-of-range record clears the whole preferences file, so no latest
			// achievement is restored on later starts.
			if (name == null || index < 0 || index >= COUNT || id == null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.clear();
				editor.commit();
				hasLatest = false;
			} else {
				// The rebuilt entry gets the unlocked icon and a count of 0, because count is not
				// saved.
				latest = new Achievement(name, shareTexts[index], openIcons[index], id, shareUrls[index], conditions[index], index, thumbnailUrls[index], 0);
				latest.actionName = actionNames[index];
			}
		}
	}
	
	/**
	 * 加载用户成就
	 * @param userId 用户id
	 * @param handler 消息处理器
	 */
	public static void loadAchievements(String userId, Handler handler) {
		// Runs the loader on a new plain thread. Results come back only as handler messages 1001
		// and 1002.
		new Thread(new AchievementLoader(userId, handler)).start();
	}
	
	/**
	 * 填充成就信息
	 * @param info 成就数据
	 * @param index 索引
	 * @param opened 是否解锁
	 * @return true，成功；false,失败
	 */
	public boolean applyAchievement(Achievement info, int index, boolean opened) {
		// Rejects null entries and indexes outside 0..5. parseList relies on this false result to
		// skip unknown tags.
		if (info == null || index < 0 || index >= COUNT) {
			return false;
		}
		
		info.url = shareUrls[index];
		// Locked entries get the disabled icon of the same slot. All other fields are the same in
		// both states.
		info.iconRes = opened ? openIcons[index] : disabledIcons[index];
		info.shareText = shareTexts[index];
		info.condition = conditions[index];
		info.thumbnailUrl = thumbnailUrls[index];
		info.actionName = actionNames[index];
		return true;
	}
	
	/**
	 * 获取图标
	 * @param index 索引
	 * @return 资源ID
	 */
	public int getIcon(int index) {
		// index must be in 0..5, or the array access throws.
		return openIcons[index];
	}
	
	/**
	 * 保存最新成就
	 * @param achievement 成就
	 */
	private void saveLatest(Achievement achievement) {
		// contextRef is set only by refreshLatest, which is the only path to this method. A
		// collected context or a null result leaves the previous latest and the stored record
		// unchanged.
		Context ctx = contextRef.get();
		if (ctx == null || achievement == null) {
			return;
		}
		
		hasLatest = true;
		
		/* 保存 */
		latest = achievement;
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Only the title, index and user id are stored, and the constructor rebuilds the other
		// fields from the slot tables.
		editor.putBoolean(KEY_HAS_LATEST, true);
		editor.putString(KEY_NAME, latest.title);
		editor.putInt(KEY_ACHIEVEMENT_INDEX, latest.index);
		editor.putString(KEY_USER_ID, latest.userId);
		editor.commit();
	}
	
	/**
	 * 获取最新成就
	 * @return latest 最新成就
	 */
	public Achievement getLatest() {
		return latest;
	}
	
	/**
	 * 从服务器获取最新成就
	 * @return latest 最新成就
	 */
	private Achievement fetchLatestFromServer() {
		// Runs on the task's background thread and queries the server only while
		// AppState.isLoggedIn is set. A JSON error counts as no result.
		if (AppState.isLoggedIn) {
			try {
				return UserDao.getShowAchieve(userId, contextRef.get());
			} catch (JSONException e) {
				return null;
			}
		}

		return null;
	}
	
	/**
	 * 获取管理器实例
	 * @return 管理器
	 */
	public static AchievementManager getInstance() {
		// Without a context this only returns the existing instance. If this call creates the
		// instance, the texts and the saved latest are not loaded.
		return AchievementManager.getInstance((Context) null);
	}
	
	/**
	 * 获取管理器实例
	 * @return 管理器
	 */
	public static AchievementManager getInstance(Context ctx) {
		// The first call creates the instance, and context arguments on later calls are ignored.
		if (instance == null) {
			instance = new AchievementManager(ctx);
		}
		return instance;
	}
	
	/**
	 * 是否有最新成就
	 * @return true，是；false，否
	 */
	public boolean hasLatest() {
		// A null latest forces the flag off, so a flag with no rebuilt entry never reports true.
		if (latest == null) {
			hasLatest = false;
		}
		return hasLatest;
	}
	
	/**
	 * 清除最新成就
	 * @param ctx 上下文
	 */
	public void clearLatest(Context ctx) {
		// Clears the flag and the whole preferences file, but latest keeps its object, so
		// getLatest can still return it.
		hasLatest = false;
		if (ctx != null) {
			SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * 从服务器刷新最新成就
	 * @param ctx 上下文
	 */
	public void refreshLatest(Context ctx) {
		// Nothing is fetched while logged out. The weak context and user id set next are read
		// later by the background task through the singleton.
		if (!AppState.isLoggedIn) {
			return;
		}
		
		contextRef = new WeakReference<>(ctx);
		userId = AppState.userId;
		new LatestAchievementTask().execute();
	}
	
	/**
	 * 加载最新成就任务类
	 */
	private static class LatestAchievementTask extends AsyncTask<Void, Void, Achievement> {
		
		@Override
		protected Achievement doInBackground(Void... params) {
			// Runs off the main thread, and the server call happens here.
			return AchievementManager.getInstance().fetchLatestFromServer();
		}
		
		@Override
		protected void onPostExecute(Achievement result) {
			// Runs on the main thread. The event carries true whenever a non-null achievement came
			// back, even if saveLatest skipped it because the context was gone.
			AchievementManager.getInstance().saveLatest(result);
			EventBus.getDefault().post(new DialogEvent(result != null));
		}
	}
}
