/*
 * A rectangle-parsed shape that reports TYPE_EMPTY and draws nothing.
 */
package com.gardenor.ac.classroom.shape;

import android.graphics.Canvas;

public class EmptyShape extends RectShape {

    EmptyShape(int idHigh, int idLow) {
        super(idHigh, idLow);
        this.type = Shape.TYPE_EMPTY;
    }

    @Override
    public void draw(Canvas canvas, int w, int h) {
    }
}
