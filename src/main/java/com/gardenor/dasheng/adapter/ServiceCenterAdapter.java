/*
 * Lists TypeBean entries by title. Each row shows the check icon only when the type has children.
 * The adapter gets no Context, so rows are inflated from the MainApplication instance. getCount
 * treats a null list as empty, while getItem and getView need a non-null list.
 */
package com.gardenor.dasheng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.TypeBean;
import com.gardenor.dasheng.core.app.MainApplication;

import java.util.List;

public class ServiceCenterAdapter extends BaseAdapter {
    /** List数据 */
    private List<TypeBean> types;
    
    public ServiceCenterAdapter(List<TypeBean> types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        if (null == types) {
            return 0;
        } else {
            return types.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        // No null check, unlike getCount; a null list throws here.
        return types.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        TypeBean type = types.get(arg0);
        ViewHolder holder;
        if (arg1 != null) {
            holder = (ViewHolder) arg1.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with the application object as the Context because the adapter stores none
            // of its own.
            arg1 = View.inflate(MainApplication.getInstance(),R.layout.activity_service_center_item,null);
            holder.titleText = (TextView) arg1.findViewById(R.id.txtView_yueke_ItemWhat);
            holder.checkIcon = (ImageView) arg1.findViewById(R.id.checkBox_yueke_Item);
            arg1.setTag(holder);
        }
        holder.titleText.setText(type.itemTitle);
        // Both branches set the visibility, so a recycled row never keeps the icon state of the
        // row it showed before.
        if (type.hasChildren)
            holder.checkIcon.setVisibility(View.VISIBLE);
        else
            holder.checkIcon.setVisibility(View.GONE);
        return arg1;
    }

    private class ViewHolder {
        TextView titleText;
        ImageView checkIcon;
    }
}
