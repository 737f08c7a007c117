package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;

import java.util.List;

/**
 * Loads the word book of the course that OldBookPreviewActivity was given (its words, phrases and
 * sentences, from /User/getCoursePrevInfo) and lists its lines on that screen.
 */
class LoadOldWordsTask extends BaseAsyncTask<String, Void, List<String>> {

    private final String courseId;

    LoadOldWordsTask(OldBookPreviewActivity activity) {
        super(activity);
        courseId = activity.courseID;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        try {
            return PreviewApi.getWordList(AppState.userId, courseId, mAppContext);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<String> lines, Activity activity, boolean isActive) {
        if (!isActive || activity == null) {
            return;
        }
        if (lines == null) {
            ToastUtil.showLoadError(activity);
            return;
        }
        ListView list = (ListView) activity.findViewById(R.id.lv_oldPre_word);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, lines));
    }
}
