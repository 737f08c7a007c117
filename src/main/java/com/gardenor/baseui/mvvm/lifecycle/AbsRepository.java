/*
 * Wraps OkGo GET and POST calls and tags each request with the concrete repository class, which
 * lets cancelRequests stop them as a group.
 */
package com.gardenor.baseui.mvvm.lifecycle;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.callback.AbsCallback;
import com.gardenor.afast.net.request.GetRequest;
import com.gardenor.afast.net.request.PostRequest;

import java.util.Map;

public abstract class AbsRepository {
    protected <T> void postRequest(String url, Map<String, String> params, AbsCallback<T> callback) {
        OkGo.<T> post(url).params(params).tag(getClass()).execute(callback);
    }
    
    protected <T> void getRequest(String url, Map<String, String> params, AbsCallback<T> callback) {
        OkGo.<T> get(url).params(params).tag(getClass()).execute(callback);
    }
    
    /**
     * The tag is the class, so this cancels requests from every instance of the same subclass.
     */
    public void cancelRequests() {
        OkGo.getInstance().cancelTag(getClass());
    }
}
