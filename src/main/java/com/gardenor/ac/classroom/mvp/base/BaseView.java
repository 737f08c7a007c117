/*
 * Marker interface that bounds the view type a BasePresenter can hold.
 */
package com.gardenor.ac.classroom.mvp.base;

public interface BaseView {
}
