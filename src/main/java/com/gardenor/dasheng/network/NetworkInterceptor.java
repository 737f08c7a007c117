/*
 * Times each OkHttp call and reports the request's URL path with the elapsed milliseconds to
 * UmengEventReporter, returning the response unchanged.
 */
package com.gardenor.dasheng.network;

import com.gardenor.dasheng.util.UmengEventReporter;

import java.io.IOException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        // Stays empty when the URI cannot be obtained, so such calls are reported under an empty
        // key.
        String key = "";
        try {
            URI uri = request.url().uri();
            if (uri != null) {
                key = uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long s = System.currentTimeMillis();
        // If proceed throws, the exception propagates and nothing is reported.
        Response response = chain.proceed(request);
        long e = System.currentTimeMillis();

        long time = e - s;
        UmengEventReporter.reportHttpTime(key, time);
        return response;
    }
}
