/*
 * Keeps, per user, a comma-separated list of up to 20 visited category ids, plus one stored value
 * for each id, in the user_visit_time preferences, using a single lazily created instance. Writes
 * go through saveVisitValue and then saveCategoryId. getCategoryIds reads the list back with
 * duplicates removed and only the last 20 kept.
 */
package com.gardenor.dasheng.community.share;

import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.config.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 存储用户访问记录
 * 存储最新的20条，每次需要筛选 重复的不存储
 */
public class VisitHistory {
    private final static int MAX_RECORDS = 20;// 最大记录数

    /**
     * Every key is prefixed with the current user id, so each logged-in user keeps a separate
     * list.
     */
    private static final String KEY_CATEGORY_IDS = "category_ids";

    public static final String PREF_NAME = "user_visit_time";
    private static VisitHistory instance;

    public static VisitHistory getInstance() {
        if (instance == null) {
            synchronized (VisitHistory.class) {
                if (instance == null) {
                    instance = new VisitHistory();
                }
            }
        }
        return instance;
    }

    /**
     * 取到存储的ID列表
     */
    public List<String> getCategoryIds() {
        // Returns null, not an empty list, when nothing is stored.
        String idStr = SharedPreferenceUtil.getStringValueFromSP(PREF_NAME, AppState.userId + KEY_CATEGORY_IDS);
        if (TextUtils.isEmpty(idStr)) {
            return null;
        }

        String[] ids = idStr.split(",");

        List<String> idList = new ArrayList<>();
        // Duplicates are dropped and the first occurrence is kept, so the order is the order of
        // first visit.
        for (int i = 0; i < ids.length; i++) {
            if (!idList.contains(ids[i])) {
                idList.add(ids[i]);
            }
        }

        if (idList.size() > MAX_RECORDS) {
            // Keeps the newest 20, which sit at the end; the result is a view backed by idList.
            return idList.subList(idList.size() - MAX_RECORDS, idList.size());
        }
        return idList;
    }

    private void saveCategoryId(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        String userId = AppState.userId;
        String idsStr = SharedPreferenceUtil.getStringValueFromSP(PREF_NAME, userId + KEY_CATEGORY_IDS);
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(idsStr)) {
            sb.append(categoryId);
            SharedPreferenceUtil.setStringDataIntoSP(PREF_NAME, userId + KEY_CATEGORY_IDS, sb.toString());
        } else {
            String[] ids = idsStr.split(",");

            List<String> idList = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                if (!idList.contains(ids[i])) {
                    idList.add(ids[i]);
                }
            }

            // An id that is already present keeps its old position, so revisiting it does not make
            // it newer.
            if (!idList.contains(categoryId)) {
                idList.add(categoryId);
            }

            int length = 0;
            if (idList.size() > MAX_RECORDS) {
                // Trimming drops from the front: with 20 stored ids and a new one, the oldest is
                // removed and the new id stays last.
                idList = idList.subList(idList.size() - MAX_RECORDS, idList.size());
                // length is the index of the last element in both branches, which keeps a trailing
                // comma off the joined string.
                length = idList.size() - 1;
            } else {
                length = idList.size() - 1;
            }

            for (int i = 0; i < idList.size(); i++) {
                sb.append(idList.get(i));
                if (i != length) {
                    sb.append(",");
                }
            }

            SharedPreferenceUtil.setStringDataIntoSP(PREF_NAME, userId + KEY_CATEGORY_IDS, sb.toString());
        }
    }

    /**
     * Empty keys are ignored. The value is stored per user id, and the key is also recorded
     * as a visited category id.
     */
    public void saveVisitValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The value key is the user id followed by the category id.
        SharedPreferenceUtil.setStringDataIntoSP(PREF_NAME, AppState.userId + key, value);
        saveCategoryId(key);
    }


    public String getVisitValue(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key reads as "".
            return "";
        }
        return SharedPreferenceUtil.getStringValueFromSP(PREF_NAME, AppState.userId + key);
    }
}
