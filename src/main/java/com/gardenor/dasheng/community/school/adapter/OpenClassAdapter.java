/*
 * Binds each OpenClassBean to an OpenClassItemView row built in code. The view holder only wraps
 * that view, and the adapter reads the caller's list directly, so changes to that list show after
 * a notify call.
 */
package com.gardenor.dasheng.community.school.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.community.school.view.OpenClassItemView;

import java.util.List;

public class OpenClassAdapter extends RecyclerView.Adapter<OpenClassAdapter.OpenClassViewHolder> {

    /**
     * The constructor keeps the reference it receives rather than a copy.
     */
    private List<OpenClassBean> mItems;

    public OpenClassAdapter(List<OpenClassBean> mItems) {
        this.mItems = mItems;
    }

    @Override
    public OpenClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored because every row uses the same item view.
        return createHolder(parent, viewType);
    }

    public OpenClassViewHolder createHolder(ViewGroup parent, int viewType) {
        OpenClassItemView itemView = new OpenClassItemView(parent.getContext());

        return new OpenClassViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(OpenClassViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(OpenClassViewHolder holder, int position) {

        // The cast holds because createHolder always builds an OpenClassItemView.
        final OpenClassItemView itemView = (OpenClassItemView) holder.itemView;
        OpenClassBean item = mItems.get(position);
        itemView.setItemData(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    public static class OpenClassViewHolder extends RecyclerView.ViewHolder {

        public OpenClassViewHolder(View itemView) {
            super(itemView);
        }

    }

}
