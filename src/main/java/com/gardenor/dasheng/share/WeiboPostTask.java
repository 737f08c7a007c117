package com.gardenor.dasheng.share;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a Weibo status with a picture for the signed-in user (Weibo's open API, statuses/share),
 * then hands the outcome to the ShareResultHandler on the main thread.
 */
class WeiboPostTask extends AsyncTask<Void, Void, Boolean> {

    static final String SHARE_URL = "https://api.weibo.com/2/statuses/share.json";

    private final String status;
    private final ShareResultHandler handler;
    private final String token;
    private final Bitmap image;

    WeiboPostTask(String status, ShareResultHandler handler, String token, Bitmap image) {
        this.status = status;
        this.handler = handler;
        this.token = token;
        this.image = image;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", token == null ? "" : token)
                .addFormDataPart("status", status);
        if (image != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            body.addFormDataPart("pic", "share.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        }
        Request request = new Request.Builder().url(SHARE_URL).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean posted) {
        handler.onResult(Boolean.TRUE.equals(posted));
    }
}
