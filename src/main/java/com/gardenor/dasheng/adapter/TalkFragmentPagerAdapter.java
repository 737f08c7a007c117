/*
 * Serves a view pager from a caller-supplied list of fragments, given at construction or swapped
 * in later; with no list it reports zero pages.
 */
package com.gardenor.dasheng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardenor.afast.fragment.AfastFragment;

import java.util.List;

public class TalkFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<? extends AfastFragment> fragments;

    public TalkFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TalkFragmentPagerAdapter(FragmentManager fm, List<? extends AfastFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<? extends AfastFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }
        // Positions outside the list make List.get throw; only a null list yields null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
