package com.gardenor.dasheng.share;

import android.text.Editable;

import com.gardenor.dasheng.task.SimpleTextWatcher;

/**
 * Keeps the Weibo edit page's character counter in step with the text.
 */
class CountTextWatcher extends SimpleTextWatcher {

    private final WeiboShareEditActivity activity;

    CountTextWatcher(WeiboShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.mCount = s.length();
        activity.showCount();
    }
}
