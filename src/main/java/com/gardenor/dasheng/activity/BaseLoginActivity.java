/*
 * Base for login screens that adds a debug-only account history and a loading dialog. In
 * debuggable builds, initDebugViews inflates a list of saved accounts and hands a tapped entry to
 * onDebugListItemClick, which subclasses override. addAccountToAdapter appends each logged-in
 * username and password, joined by a fixed separator, and saves the whole list through
 * AccountStorage.
 */
package com.gardenor.dasheng.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.HistoryAdapter;
import com.gardenor.dasheng.bean.LoginBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.AccountStorage;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

/**
 * 登录基类
 */
public class BaseLoginActivity extends AbsBaseActivity {
    private ViewStub mViewStubList;
    private ListView mListView;
    private HistoryAdapter mAccountHistoryAdapter;

    /**
     * 初始化调试信息界面
     */
    protected void initDebugViews() {
        // Non-debuggable builds never inflate the list, and layouts without the stub return early.
        // In both cases mListView and the adapter stay null.
        if (DeviceInfo2.isDebuggable(this)) {
            mViewStubList = (ViewStub) findViewById(R.id.lv_account_list);
            if(mViewStubList == null) {
                return;
            }
            // ViewStub.inflate replaces the stub in the hierarchy, so this setup is meant to run
            // once per layout.
            mListView = (ListView) mViewStubList.inflate();
            mAccountHistoryAdapter = new HistoryAdapter(this);
            mListView.setAdapter(mAccountHistoryAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    String str = (String) mAccountHistoryAdapter
                            .getItem(position);
                    onDebugListItemClick(str);
                }
            });

            // Fills the list with the history saved by earlier addAccountToAdapter calls.
            List<String> history = AccountStorage.loadAccounts(this);
            mAccountHistoryAdapter.setHistory(history);
        }
    }

    /**
     * 填写账号时列表项点击监听器
     */
    protected void onDebugListItemClick(String accountInfo) {
    }

    /**
     * 添加登录账号到列表
     */
    protected void addAccountToAdapter(LoginBean data) {
        if (data == null) {
            return;
        }

        // In a debuggable build this needs initDebugViews to have created the adapter. The saved
        // history is always the adapter's full list, written after each addition.
        if (DeviceInfo2.isDebuggable(this)) {
            mAccountHistoryAdapter.addHistory(data.username + "&c@34~" + data.password);
            AccountStorage.saveAccounts(this, mAccountHistoryAdapter.getHistory());
        }
    }

    /**
     * 显示加载对话框
     */
    protected void showProgressDialog(String message) {
        // Replaces whatever dialog the base class held in mDialog with a new round loading dialog
        // showing the given message.
        mDialog = UiUtil.createImageDialog(this, R.style.MyLoadingDialog,
                R.layout.loading_dialog_round, R.drawable.animation_list,
                R.id.iv_loading_animation_list, message);
        mDialog.show();
    }
}
