package com.gardenor.dasheng.view.report;

/**
 * A point with whole-number coordinates in pixels.
 */
class Point2i {

    int x;
    int y;

    Point2i(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
