/*
 * Shows the lesson's phrases in a ListView through PreparePhraseAdapter and hands it a MediaPlayer
 * created here. setPhraseList must be called before initData. init finds the list view, initData
 * builds the player and the adapter, and onDetach calls the adapter's stopPlayer.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;

import java.util.List;

/**
 * 描述:
 * <p>课前预习短语模块</p>
 */
public class PreparePhraseFragment extends AbsNoTitleBaseFragment {
    /**
     * 短语ListView
     **/
    private ListView listView;
    /**
     * 短语集合
     **/
    private List<DuanYuBean> phrases;
    /**
     * 播放短语音频
     **/
    private MediaPlayer mediaPlayer;
    /**
     * 短语列表适配器
     **/
    private PreparePhraseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initLayout(R.layout.fragment_prepare_duanyu);
    }

    @Override
    public void init() {
        super.init();
        listView = (ListView) findViewById(R.id.lv_items);
    }

    @Override
    public void initData() {
        super.initData();
        // With no phrases, neither the player nor the adapter is created, which is why onDetach
        // checks adapter for null.
        if (phrases == null || phrases.size() == 0) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        adapter = new PreparePhraseAdapter(mActivity, phrases, mediaPlayer);
        listView.setAdapter(adapter);
    }

    public void setPhraseList(List<DuanYuBean> phrases) {
        this.phrases = phrases;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.stopPlayer();
        }
    }
}
