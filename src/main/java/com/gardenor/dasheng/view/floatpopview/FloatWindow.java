package com.gardenor.dasheng.view.floatpopview;

import android.view.View;

/**
 * 悬浮窗
 * <p>
 */
public interface FloatWindow {

    /**
     * 从窗口上移除
     */
    void removeFromWindow();

    /**
     * 添加到窗口
     *
     * @param content 内容view对象
     * @param gravity 对齐方式
     * @param x       X轴坐标
     * @param y       Y轴坐标
     * @param width   宽
     * @param height  高
     */
    void addToWindow(View content, int gravity, int x, int y, int width, int height);
}
