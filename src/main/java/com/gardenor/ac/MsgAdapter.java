package com.gardenor.ac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.chat.bean.ChatRecord;
import com.gardenor.dasheng.config.AppConfig;

/** The call chat's rows: each received message (AppConfig.chatRecords) as "sender: text". */
class MsgAdapter extends BaseAdapter {

    private final MsgFragment mFragment;

    MsgAdapter(MsgFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return AppConfig.chatRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return AppConfig.chatRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mFragment.getActivity())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ChatRecord record = (ChatRecord) getItem(position);
        ((TextView) convertView).setText(record.getFromUser() + ": " + record.getContent().getMsg());
        return convertView;
    }
}
