/*
 * Screen callbacks for one bag's item page, implemented by GiftBagDetailActivity: loading, error,
 * empty and each loaded page.
 */
package com.gardenor.kid.giftbag;

import com.gardenor.ac.classroom.mvp.base.BaseView;
import com.gardenor.kid.bean.GiftDetailResp;

public interface GiftDetailView extends BaseView {
    void showError(String message);
    void showLoading();
    void dissLoading();
    void showEmpty();
    void onLoadDataSuccess(GiftDetailResp resp);
}
