package com.gardenor.dasheng.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.MyAssetResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of "my lessons": a group header (type "text", its title in text) followed by the
 * group's assets. Assets that can't be used (status "0") are greyed.
 */
public class MyAssetsAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ASSET = 1;

    private final Context context;
    private List<MyAssetResp.MyAssetBean> assets = new ArrayList<>();

    public MyAssetsAdapter(Context context, List<MyAssetResp.MyAssetBean> assets) {
        this.context = context;
        setAssets(assets);
    }

    public void setAssets(List<MyAssetResp.MyAssetBean> assets) {
        this.assets = assets == null ? new ArrayList<MyAssetResp.MyAssetBean>() : assets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public MyAssetResp.MyAssetBean getItem(int position) {
        return assets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "text".equals(getItem(position).type) ? TYPE_HEADER : TYPE_ASSET;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyAssetResp.MyAssetBean bean = getItem(position);
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_assets_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_asset_group)).setText(bean.text);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_assets, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_asset_name);
        TextView count = (TextView) convertView.findViewById(R.id.tv_asset_count);
        TextView validity = (TextView) convertView.findViewById(R.id.tv_asset_valid);
        TextView levels = (TextView) convertView.findViewById(R.id.tv_asset_levels);
        name.setText(bean.text);
        count.setText(bean.content + "课时");
        validity.setText(bean.valid_end_msg);
        MyAssetResp.AssetCompliance compliance = bean.mAssetCom == null ? null
                : JSON.toJavaObject(bean.mAssetCom, MyAssetResp.AssetCompliance.class);
        if (compliance != null) {
            levels.setVisibility(View.VISIBLE);
            levels.setText("成人" + compliance.adult + "课时  儿童" + compliance.kid + "课时");
        } else {
            levels.setVisibility(View.GONE);
        }
        float alpha = "0".equals(bean.status) ? 0.5f : 1f;
        convertView.setAlpha(alpha);
        return convertView;
    }
}
