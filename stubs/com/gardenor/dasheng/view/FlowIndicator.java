/*
 * Stand-in for the ViewFlow library's FlowIndicator (no registry serves ViewFlow): an indicator that
 * a ViewFlow tells of its scroll offset and of the view it switched to.
 */
package com.gardenor.dasheng.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);
}
