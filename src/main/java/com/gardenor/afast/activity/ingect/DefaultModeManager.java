/*
 * Tracks, for each integer mode flag, which views should be VISIBLE, INVISIBLE or GONE, and
 * switches a screen between those modes. Callers first register views with the push methods, which
 * fill the nested viewMap (flag, then visibility, then view set). A later changeModeByFlag applies
 * the target mode's sets and hides the VISIBLE views of every other mode that the target does not
 * list. It then records the new flag and informs the optional listener. The current flag starts at
 * 0, the value of FLAG_DEFAULT.
 */
package com.gardenor.afast.activity.ingect;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultModeManager implements ModeManager {
    private int mFlag;
    /**
     * The outer key is the mode flag and the inner key a View visibility constant; the sets ignore
     * a view pushed twice with the same flag and visibility.
     */
    public Map<Integer, Map<Integer, Set<View>>> viewMap = new HashMap<Integer, Map<Integer, Set<View>>>();
    private OnModeChangeListener mChangeListener;
    public interface OnModeChangeListener
    {
        public void onModeChange(int oldFlag, int newFlag, Object in);
    }
    public DefaultModeManager()
    {
        // Five modes get empty sets up front; any other flag, such as FLAG_LOAD_BUSINESS_ERROR,
        // gets its map only when a view is first pushed for it.
        viewMap.put(FLAG_DEFAULT, new HashMap<Integer, Set<View>>());
        viewMap.put(FLAG_LOAD_EMPTY, new HashMap<Integer, Set<View>>());
        viewMap.put(FLAG_LOAD_FAIL, new HashMap<Integer, Set<View>>());
        viewMap.put(FLAG_LOAD_SUCCESS, new HashMap<Integer, Set<View>>());
        viewMap.put(FLAG_LOADING, new HashMap<Integer, Set<View>>());
        // init default 3 type set
        for(Map.Entry<Integer, Map<Integer, Set<View>>> entry:viewMap.entrySet())
        {
            Map<Integer, Set<View>> tmp = entry.getValue();
            tmp.put(View.VISIBLE, new HashSet<View>());
            tmp.put(View.INVISIBLE, new HashSet<View>());
            tmp.put(View.GONE, new HashSet<View>());           
        }
    }

    /**
     * Creates the mode map and the visibility set on first use, so pushing for an unseen flag or
     * visibility needs no prior setup.
     */
    private void pushView(int flag, int visibility, View... views)
    {
        Map<Integer, Set<View>>  tmp = null;
        if (viewMap.containsKey(flag))
        {
            tmp = viewMap.get(flag);
        }
        else
        {
            tmp = new HashMap<Integer, Set<View>>();
            viewMap.put(flag, tmp);
        }
        Set<View> tmpSet = null;
        if (tmp.containsKey(visibility))
        {
            tmpSet = tmp.get(visibility);
        }
        else 
        {
            tmpSet = new HashSet<View>();
            tmp.put(visibility, tmpSet);
        }
               
        for(View view:views)
        {
            tmpSet.add(view);
        }
    }
    
    @Override
    public ModeManager pushVisibleView(int flag, View... views) {
        pushView(flag, View.VISIBLE, views);
        return this;
    }
    @Override
    public ModeManager pushInvisibleView(int flag, View... views) {
        pushView(flag, View.INVISIBLE, views);
        return this;
    }
    @Override
    public ModeManager pushGoneView(int flag, View... views) {
        pushView(flag, View.GONE, views);
        return this;
    }
    @Override
    public void changeModeByFlag(int flag, Object in)
    {
        int oldFlag = mFlag;
        // viewSet is null when nothing was ever registered for flag; then no view is shown and
        // every VISIBLE view of the other modes is set INVISIBLE, while mFlag and the listener are
        // still updated.
        Map<Integer, Set<View>> viewSet = viewMap.get(flag);
        mFlag = flag;
        for(Map.Entry<Integer, Map<Integer, Set<View>>> entry:viewMap.entrySet())
        {
            // getKey() is unboxed here, so this compares flag values, not Integer references.
            if (entry.getKey() == flag) 
            {
                // 显示即将显示的内容
                if (null == viewSet) continue;
                // The three sets are applied in the order VISIBLE, INVISIBLE, GONE, so a view
                // pushed under several visibilities of the same mode ends as GONE over INVISIBLE
                // over VISIBLE.
                Set<View> tmpSet = viewSet.get(View.VISIBLE);
                if (null != tmpSet)
                {
                    for(View view:tmpSet)
                    {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                tmpSet = viewSet.get(View.INVISIBLE);
                if (null != tmpSet)
                {
                    for(View view:tmpSet)
                    {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                tmpSet = viewSet.get(View.GONE);
                if (null != tmpSet)
                {
                    for(View view:tmpSet)
                    {
                        view.setVisibility(View.GONE);
                    }
                }                
            }  
            else
            {
                // 隐藏其它内容，默认隐藏
                Map<Integer, Set<View>> tmp = entry.getValue();
                if (null == tmp) continue;
                // For other flags only their VISIBLE views are hidden, unless the target mode lists
                // them. Their INVISIBLE and GONE sets are left untouched.
                Set<View> tmpSet = tmp.get(View.VISIBLE);
                if (null == tmpSet) continue;
                for(View view:tmpSet)
                {
                    // Skipping views the target mode lists makes the result independent of HashMap
                    // iteration order: a header pushed VISIBLE for both FLAG_LOADING and
                    // FLAG_LOAD_SUCCESS keeps the visibility the target sets.
                    if (isInMode(viewSet, view)) continue;
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Called even when flag equals the old flag; in is passed through unchanged and is null
        // when the one-argument overload is used.
        if (null != mChangeListener) {
            mChangeListener.onModeChange(oldFlag, mFlag, in);
        }
    }
    @Override
    public void changeModeByFlag(int flag)
    {
        changeModeByFlag(flag, null);
    }
    @Override
    public int getCurrentFlag(){
        return mFlag;
    }
    public void setOnViewModeChangeListener(OnModeChangeListener l) {
        this.mChangeListener = l;
    }
    /**
     * True when view appears in any visibility set of the given mode; a null mode map holds
     * nothing.
     */
    private static boolean isInMode(Map<Integer, Set<View>> modeSets, View view) {
        if (null == modeSets) return false;
        for (Set<View> set : modeSets.values()) {
            if (null != set && set.contains(view)) return true;
        }
        return false;
    }
}
