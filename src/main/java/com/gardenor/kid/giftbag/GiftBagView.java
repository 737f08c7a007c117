/*
 * Screen callbacks for the gift-bag list, implemented by GiftBagActivity: loading, error, empty
 * and loaded data.
 */
package com.gardenor.kid.giftbag;

import com.gardenor.ac.classroom.mvp.base.BaseView;
import com.gardenor.kid.bean.GiftBagResp;

public interface GiftBagView extends BaseView {
    void showError(String message);
    void showLoading();
    void dissLoading();
    void showEmpty();
    void onLoadDataSuccess(GiftBagResp resp);
}
