/*
 * Fetches the gift bag list with a single POST and reports the outcome to the given GiftBagView.
 * Every outcome first dismisses loading, then calls exactly one of showEmpty, onLoadDataSuccess or
 * showError. A successful response with items goes to the view as the whole GiftBagResp.
 */
package com.gardenor.kid.giftbag.model;

import com.gardenor.afast.net.OkGo;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.callback.FastJsonCallback;
import com.gardenor.dasheng.network.resp.FastBaseResp;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.kid.bean.GiftBagResp;
import com.gardenor.kid.giftbag.GiftBagView;

/**
 * Description: 礼包列表接口
 */

public class GiftBagModel {

    public void getData(final GiftBagView giftBagView) {
        // With no view there is nowhere to report the result, so no request is sent.
        if (giftBagView == null) {
            return;
        }
        // Requests only page 1 with 20 items. user_id carries AppState.userId, and timestamp
        // is in milliseconds.
        OkGo.<FastBaseResp<GiftBagResp>>post(ServerConfig.serverUrl + "/resources/Api/Gift_Package/lists").params(
                "user_id", AppState.userId).params("page_no", 1)
                .params("page_size", 20).params("timestamp", System.currentTimeMillis()).params("appkey", "Android")
                .execute(new FastJsonCallback<FastBaseResp<GiftBagResp>>() {
                    @Override
                    public void onSuccessBiz(FastBaseResp<GiftBagResp> retData) {
                        giftBagView.dissLoading();
                        // A null or unsuccessful response gets a fixed error message. A successful
                        // one whose list ListUtils.isEmpty reports as empty shows the empty state
                        // instead of an empty list.
                        if (retData != null && retData.isSuccessful()) {
                            if (ListUtils.isEmpty(retData.res.list)) {
                                giftBagView.showEmpty();
                            } else {
                                giftBagView.onLoadDataSuccess(retData.res);
                            }
                        } else {
                            giftBagView.showError("数据加载出错");
                        }
                    }

                    @Override
                    public void onErrorBiz(int errorCode, String errorMsg) {
                        // Failures reported through onErrorBiz pass their message to the view
                        // unchanged, and the error code is dropped.
                        giftBagView.dissLoading();
                        giftBagView.showError(errorMsg);
                    }
                });
    }

}
