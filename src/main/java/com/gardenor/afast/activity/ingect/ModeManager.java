/*
 * Contract for switching a screen between numbered display modes: views are registered per mode
 * flag and visibility through the chainable push methods, and changeModeByFlag later applies them.
 */
package com.gardenor.afast.activity.ingect;

import android.view.View;

public interface ModeManager  {
    public static final int FLAG_DEFAULT = 0;// 默认页面
    /**
     * The five load flags are distinct negative values, none equal to FLAG_DEFAULT's 0.
     */
    public static final int FLAG_LOAD_SUCCESS = -2147483646;// 加载正常
    public static final int FLAG_LOAD_EMPTY = -2147483644;// 加载了没数据
    public static final int FLAG_LOAD_FAIL = -2147483645; // 加载失败
    public static final int FLAG_LOAD_BUSINESS_ERROR = -2147483643;// 加载了业务错误
    public static final int FLAG_LOADING = -2147483647; // 加载中
    
    /**
     * set visibility
     */
    public ModeManager pushVisibleView(int flag, View... views);
    public ModeManager pushInvisibleView(int flag, View... views);
    public ModeManager pushGoneView(int flag, View... views);

    /**
     * current flag
     */
    public int getCurrentFlag();
    /**
     * change mode
     */
    public void changeModeByFlag(int flag, Object in);
    public void changeModeByFlag(int flag);
}
