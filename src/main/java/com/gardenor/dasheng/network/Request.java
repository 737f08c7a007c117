/*
 * Runs a server call on a BaseAsyncTask: the startRequest overloads fill defaults (no callback,
 * task id 0, BaseBean as result class, no extra parameters) and converge on the five-argument
 * form, which creates a RequestAsyncTask bound to the HomeActivity instance, loads its parameters
 * and executes it. In the background the task posts the parameters to the server URL, instantiates
 * the result class reflectively and lets it parse either the res object or the whole reply.
 */
package com.gardenor.dasheng.network;

import android.app.Activity;
import android.text.TextUtils;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.bean.BaseBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Request {
    /**
     * 方法描述: 服务器交互接口. 备注: 该方法封装了AsyncTask
     */
    public static void startRequest(String url) {
        // Resolves to the callback-and-url overload, since a String second argument cannot match
        // the Map parameter.
        startRequest(null, url);
    }

    public static void startRequest(String url, Map<String, String> params) {
        startRequest(null, url, 0, params);
    }

    /**
     * 启动异步任务
     *
     * @param taskCallback 回调对象
     */
    public static void startRequest(BaseAsyncTask.TaskCallback taskCallback, String url) {
        startRequest(taskCallback, url, 0);
    }

    public static void startRequest(BaseAsyncTask.TaskCallback taskCallback, String url, int taskId) {
        startRequest(taskCallback, url, taskId, BaseBean.class);
    }

    public static void startRequest(BaseAsyncTask.TaskCallback taskCallback, String url, int taskId, Map<String, String> params) {
        startRequest(taskCallback, url, taskId, BaseBean.class, params);
    }

    /**
     * 启动异步任务
     *
     * @param taskCallback  回调对象
     * @param taskId        任务ID
     * @param resultObjClss 返回结果的类对象
     */
    public static void startRequest(BaseAsyncTask.TaskCallback taskCallback, String url, int taskId, Class<? extends BaseBean> resultObjClss) {
        startRequest(taskCallback, url, taskId, resultObjClss, null);

    }

    /**
     * @param taskCallback  回调对象
     * @param url           链接地址
     * @param taskId        任务ID
     * @param resultObjClss 返回结果的类对象
     * @param params        请求参数
     */
    public static void startRequest(BaseAsyncTask.TaskCallback taskCallback, String url, int taskId, Class<? extends BaseBean> resultObjClss, Map<String, String> params) {
        Activity activity = HomeActivity.getInstance();
        RequestAsyncTask task = new RequestAsyncTask(activity, taskCallback, taskId);
        // initData must run before execute, because doInBackground reads the url, class and
        // parameter map it sets.
        task.initData(params, url, resultObjClss);
        task.execute();
    }

    /**
     * Returns null for a null class or when the class cannot be instantiated, for example when it
     * has no accessible no-argument constructor or is abstract.
     */
    private static BaseBean getResultObj(Class<? extends BaseBean> clazz) {
        if (clazz == null) {
            return null;
        }
        BaseBean result = null;
        try {
            result = clazz.newInstance();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 请求异步任务
     */
    private static class RequestAsyncTask extends BaseAsyncTask<Void, Void, BaseBean> {
        private String mUrl;
        private Map<String, String> mRequestParams;
        private Class<? extends BaseBean> mClazz;

        public RequestAsyncTask(Activity activity, BaseAsyncTask.TaskCallback taskCallback, int taskId) {
            super(activity, taskCallback, taskId);
        }

        public void initData(Map<String, String> params, String url, Class<? extends BaseBean> clazz) {
            mUrl = url;
            mClazz = clazz;
            mRequestParams = new HashMap<String, String>();
            mRequestParams.put("talk_token", TokenStore.getToken(MainApplication.getInstance()));
            // userId is sent only when AppState.userId is non-empty.
            if (!TextUtils.isEmpty(AppState.userId)) {
                mRequestParams.put("userId", AppState.userId);
            }
            if (params != null) {
                // Caller parameters go in last, so a caller-supplied talk_token or userId replaces
                // the values set above; the caller's entries are copied into this task's own map.
                mRequestParams.putAll(params);
            }
        }

        @Override
        protected BaseBean doInBackground(Void... unused) {
            BaseBean result = null;
            // mUrl is a path appended directly to ServerConfig.serverUrl with no separator added.
            String url = ServerConfig.serverUrl + mUrl;
            String json = new ApiHttpClient().post2(url, mRequestParams);
            try {
                JSONObject object = new JSONObject(json);
                result = Request.getResultObj(mClazz);
                if (result != null) {
                    // The code is read as a string defaulting to "0", so a reply without a code
                    // yields "0".
                    String code = object.optString("code", "0");
                    JSONObject res = object.optJSONObject("res");
                    result.setCode(code);
                    // With a res object only that object is parsed; otherwise the result parses
                    // the whole reply.
                    if (res != null) {
                        result.parseJson(res);
                    } else {
                        result.parseResponse(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

    }
}
