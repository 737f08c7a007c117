/*
 * Pages a list of views, mapping each pager position onto a view by taking the position modulo the
 * view count, so the count can be inflated for looping.
 */
package com.gardenor.dasheng.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TalkViewPagerAdapter extends PagerAdapter {

    private List<View> views = null;
    private boolean looping = false;

    public TalkViewPagerAdapter(List<View> view) {
        this.views = view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only while it is still a child of this container; a view already moved
        // elsewhere is left alone.
        View view = getViewForPosition(position);
        if (view != null && view.getParent() != null && view.getParent() == container)
            container.removeView(view);
    }

    public int getRealCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public int getCount() {
        if (views != null) {
            if (views.size() > 1 && looping) return Integer.MAX_VALUE;
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getViewForPosition(position);
        // A View can have only one parent, so it is detached from any previous container before
        // being added here.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    private View getViewForPosition(int position) {
        if (getRealCount() == 0)
            return null;
        // With three views, position 7 maps to 7 % 3 = 1, the second view.
        int newPosition = position % getRealCount();
        return views.get(newPosition);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
