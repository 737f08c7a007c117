/*
 * Wraps the open-class server endpoints for class detail, follow and unfollow, teacher pages,
 * recommendations and appointment checks. Each method puts the class id and the current
 * AppState.userId, plus any page or teacher id, into a string map and passes it to the inherited
 * request under ServerConfig.serverUrl. An anonymous JsonBizCallback parses the reply into a
 * BaseResp of that endpoint's bean. A successful BaseResp hands its res to the caller's
 * DataCallback. Apart from AppState.userId, read on each call, the methods share no state and can
 * be called in any order.
 */
package com.gardenor.ac.openclass.api;

import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.ac.openclass.bean.OpenClassListBean;
import com.gardenor.ac.openclass.bean.OpenClassPage;
import com.gardenor.baseui.mvvm.callback.DataCallback;
import com.gardenor.baseui.mvvm.lifecycle.LifecycleRepository;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Every request sends AppState.userId as userId. Failures pass the server's message through
 * to the callback.
 */
public class OpenClassApi extends LifecycleRepository {

    public OpenClassApi() {
    }

    /**
     * Reports the class detail bean. A BaseResp that is not successful is reported through its
     * message, the same as a request-level error.
     */
    public void getClassDetail(String classID, final DataCallback<OpenClassDetailBean> result) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", classID);
        params.put("userId", AppState.userId);

        // JsonBizCallback reads the reply's type from this subclass's type argument.
        request(ServerConfig.serverUrl + "/OpenClass/classDetail", params, new JsonBizCallback<BaseResp<OpenClassDetailBean>>() {
            // Forwards to a helper so the success and failure branches sit in one method.
            public void onSuccessBiz(BaseResp<OpenClassDetailBean> o) {
                handleClassDetail(o);
            }

            void handleClassDetail(BaseResp<OpenClassDetailBean> bean) {
                if (bean.isSuccessful()) {
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            // The numeric error code is dropped, and only the text reaches the caller.
            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });
    }

    /**
     * Differs from the other methods because three extra reply codes also count as success. Those
     * codes are copied into the delivered bean so the caller can tell them apart.
     */
    public void followClass(String classID, final DataCallback<OpenClassFollowBean> result) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", classID);
        params.put("userId", AppState.userId);

        request(ServerConfig.serverUrl + "/OpenClass/follow", params, new JsonBizCallback<BaseResp<OpenClassFollowBean>>() {
            public void onSuccessBiz(BaseResp<OpenClassFollowBean> o) {
                handleFollow(o);
            }

            void handleFollow(BaseResp<OpenClassFollowBean> bean) {
                // 105、101、102 也按关注成功处理
                if (bean.isSuccessful() || bean.code == 105 || bean.code == 101 || bean.code == 102) {
                    // Stores the reply's numeric code on res as a string before delivery. For
                    // example, code 105 arrives as res.code "105". This relies on res being
                    // present for every accepted code, including the extra ones.
                    bean.res.code = String.valueOf(bean.code);
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });
    }

    /**
     * Unlike followClass, only isSuccessful counts as success here, and res.code is not filled in
     * from the reply.
     */
    public void unfollowClass(String classID, final DataCallback<OpenClassFollowBean> result) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", classID);
        params.put("userId", AppState.userId);

        request(ServerConfig.serverUrl + "/OpenClass/unfollow", params, new JsonBizCallback<BaseResp<OpenClassFollowBean>>() {
            public void onSuccessBiz(BaseResp<OpenClassFollowBean> o) {
                handleUnfollow(o);
            }

            void handleUnfollow(BaseResp<OpenClassFollowBean> bean) {
                if (bean.isSuccessful()) {
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });
    }

    /**
     * Sends teaId and always asks for page 1. The reply is parsed as an OpenClassPage.
     */
    public void getClassTeacher(String classID, String teacherID, final DataCallback<OpenClassPage> result) {
        Map<String, String> params = new HashMap<>();
        params.put("teaId", teacherID);
        params.put("classId", classID);
        params.put("page", "1");
        params.put("userId", AppState.userId);

        // Same endpoint as getClassTeacherList. The extra teaId and the different bean type decide
        // which reply shape is read.
        request(ServerConfig.serverUrl + "/OpenClass/classTeacher", params, new JsonBizCallback<BaseResp<OpenClassPage>>() {
            public void onSuccessBiz(BaseResp<OpenClassPage> o) {
                handleTeacher(o);
            }

            void handleTeacher(BaseResp<OpenClassPage> bean) {
                if (bean.isSuccessful()) {
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });

    }

    /**
     * Sends no teaId and a caller-chosen page, passed as its decimal string; for example, 2 is
     * sent as "2". The reply is parsed as an OpenClassListBean.
     */
    public void getClassTeacherList(String classID, int pageIndex, final DataCallback<OpenClassListBean> result) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", classID);
        params.put("page", String.valueOf(pageIndex));
        params.put("userId", AppState.userId);

        request(ServerConfig.serverUrl + "/OpenClass/classTeacher", params, new JsonBizCallback<BaseResp<OpenClassListBean>>() {
            public void onSuccessBiz(BaseResp<OpenClassListBean> o) {
                handleTeacherList(o);
            }

            void handleTeacherList(BaseResp<OpenClassListBean> bean) {
                if (bean.isSuccessful()) {
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });

    }

    /**
     * The declared JSONException is a checked exception, so callers must catch or declare it.
     */
    public void getClassRecommend(String classID, int pageIndex, final DataCallback<ScheduleCourListBean> result) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppState.userId);
        params.put("classId", classID);
        params.put("page", String.valueOf(pageIndex));

        request(ServerConfig.serverUrl + "/OpenClass/classRecommend", params, new JsonBizCallback<BaseResp<ScheduleCourListBean>>() {
            public void onSuccessBiz(BaseResp<ScheduleCourListBean> o) {
                handleRecommend(o);
            }

            void handleRecommend(BaseResp<ScheduleCourListBean> bean) {
                if (bean.isSuccessful()) {
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });
    }

    /**
     * Reports the appointment state for this class and user, delivered as an OpenClassFollowBean.
     */
    public void checkAppoint(String classID, final DataCallback<OpenClassFollowBean> result) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppState.userId);
        params.put("classId", classID);

        request(ServerConfig.serverUrl + "/OpenClass/checkAppoint", params, new JsonBizCallback<BaseResp<OpenClassFollowBean>>() {
            public void onSuccessBiz(BaseResp<OpenClassFollowBean> o) {
                handleCheckAppoint(o);
            }

            void handleCheckAppoint(BaseResp<OpenClassFollowBean> bean) {
                if (bean.isSuccessful()) {
                    result.onSuccess(bean.res);
                } else {
                    result.onError(bean.message);
                }
            }

            public void onErrorBiz(int i, String s) {
                result.onError(s);
            }
        });

    }
}
