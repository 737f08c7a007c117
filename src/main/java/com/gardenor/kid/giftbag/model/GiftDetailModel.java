/*
 * Fetches one page of the items inside a gift bag, selected by packageId, with PAGE_SIZE items per
 * page. The result is reported to the given GiftDetailView in the same way as the bag list:
 * loading is dismissed first, then the view gets showEmpty, onLoadDataSuccess with the whole
 * response, or showError.
 */
package com.gardenor.kid.giftbag.model;

import com.gardenor.afast.net.OkGo;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.callback.FastJsonCallback;
import com.gardenor.dasheng.network.resp.FastBaseResp;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.kid.bean.GiftDetailResp;
import com.gardenor.kid.giftbag.GiftDetailView;

public class GiftDetailModel {

    public void getData(final GiftDetailView detailView, int pageNo, int packageId) {
        // A null view means no request is made.
        if (detailView == null) {
            return;
        }
        // pageNo is sent as given, and the timestamp is in milliseconds.
        OkGo.<FastBaseResp<GiftDetailResp>>post(ServerConfig.serverUrl + "/resources/Api/Gift_Resource/lists").params(
                "user_id", AppState.userId).params("page_no", pageNo)
                .params("page_size", PAGE_SIZE).params("package_id", packageId).params("timestamp", System.currentTimeMillis())
                .params("appkey", "Android")
                .execute(new FastJsonCallback<FastBaseResp<GiftDetailResp>>() {
                    @Override
                    public void onSuccessBiz(FastBaseResp<GiftDetailResp> retData) {
                        detailView.dissLoading();
                        // An empty list on any page, not only the first, shows the empty state
                        // rather than reaching onLoadDataSuccess.
                        if (retData != null && retData.isSuccessful()) {
                            if (ListUtils.isEmpty(retData.res.list)) {
                                detailView.showEmpty();
                            } else {
                                detailView.onLoadDataSuccess(retData.res);
                            }
                        } else {
                            detailView.showError("数据加载出错");
                        }
                    }

                    @Override
                    public void onErrorBiz(int errorCode, String errorMsg) {
                        detailView.dissLoading();
                        detailView.showError(errorMsg);
                    }
                });

    }

    /**
     * Sent as page_size on every detail request.
     */
    public static final int PAGE_SIZE = 10;
}
