/*
 * Stand-in for the tag library's adapter (not served by any registry): the tags' data, the view of
 * each tag, and the positions chosen by code; the layout shows them as its selection.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();

        void onSelectionSet(Set<Integer> positions);
    }

    private List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        this(datas == null ? null : new ArrayList<>(Arrays.asList(datas)));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Selects exactly these positions (none when called with none). */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        if (positions != null) {
            for (int position : positions) {
                set.add(position);
            }
        }
        setSelectedList(set);
    }

    /** Selects exactly these positions; null clears the selection. */
    public void setSelectedList(Set<Integer> positions) {
        selected.clear();
        if (positions != null) {
            selected.addAll(positions);
        }
        if (listener != null) {
            listener.onSelectionSet(new HashSet<>(selected));
        }
    }

    Set<Integer> getPreCheckedList() {
        return new HashSet<>(selected);
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
