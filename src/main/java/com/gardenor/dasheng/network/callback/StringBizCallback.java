package com.gardenor.dasheng.network.callback;

import okhttp3.Response;

/**
 * A business callback that takes the reply's body as text.
 */
public abstract class StringBizCallback extends BaseBizCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
