/*
 * Forwards gift bag list loads to GiftBagModel with the view attached through BasePresenter, so
 * results go straight to that view.
 */
package com.gardenor.kid.giftbag.presenter;

import android.content.Context;

import com.gardenor.ac.classroom.mvp.base.BasePresenter;
import com.gardenor.kid.giftbag.GiftBagView;
import com.gardenor.kid.giftbag.model.GiftBagModel;

public class GiftBagPresenter extends BasePresenter<GiftBagView> {

    public GiftBagModel model;

    public GiftBagPresenter(Context context) {
        super(context);
        model = new GiftBagModel();
    }

    public void getData() {
        model.getData(mView);
    }

}
