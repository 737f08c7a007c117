package com.gardenor.baseui.mvvm.lifecycle;

import com.gardenor.afast.net.callback.AbsCallback;

import java.util.Map;

/**
 * A ViewModel's data source: its requests are POSTed and tagged with the repository's class.
 */
public class LifecycleRepository extends AbsRepository {
    protected <T> void request(String url, Map<String, String> params, AbsCallback<T> callback) {
        postRequest(url, params, callback);
    }
}
