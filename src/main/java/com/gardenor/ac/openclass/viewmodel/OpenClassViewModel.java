/*
 * ViewModel behind the open class pages: course detail, follow and unfollow, the teacher page, the
 * class list and follow status. Each method sends one OpenClassApi request and publishes the
 * result to its own LiveData, and only the detail load drives pageState. Error handling differs by
 * method. Some publish null so observers can reset. Others only show a toast through UiUtil and
 * leave their LiveData unchanged, so observers get no event for that failure.
 */
package com.gardenor.ac.openclass.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.gardenor.ac.openclass.api.OpenClassApi;
import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.ac.openclass.bean.OpenClassListBean;
import com.gardenor.ac.openclass.bean.OpenClassPage;
import com.gardenor.baseui.mvvm.callback.DataCallback;
import com.gardenor.baseui.mvvm.lifecycle.AbsViewModel;
import com.gardenor.baseui.mvvm.state.PageState;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.util.UiUtil;

public class OpenClassViewModel extends AbsViewModel {
    public MutableLiveData<OpenClassDetailBean> detailLiveData = new MutableLiveData<>(); //课程详情数据源
    /**
     * Follow and unfollow results go to separate LiveData, so observers can tell which action
     * finished.
     */
    public MutableLiveData<OpenClassFollowBean> followLiveData = new MutableLiveData<>();
    public MutableLiveData<OpenClassFollowBean> unfollowLiveData = new MutableLiveData<OpenClassFollowBean>();
    public MutableLiveData<OpenClassPage> teacherLiveData = new MutableLiveData<>();
    public MutableLiveData<OpenClassListBean> classListLiveData = new MutableLiveData<>();
    public MutableLiveData<OpenClassFollowBean> followStatusLiveData = new MutableLiveData<>();

    OpenClassApi api = new OpenClassApi();

    public void loadDetail(String classId) {
        pageState.setValue(PageState.LOADING_STATE);
        api.getClassDetail(classId, new DataCallback<OpenClassDetailBean>() {
            @Override
            public void onSuccess(OpenClassDetailBean openClassDetailBean) {
                // Detail is set before the success state, so a pageState observer can already read
                // the new detail value.
                detailLiveData.setValue(openClassDetailBean);
                pageState.setValue(PageState.SUCCESS_STATE);
            }

            @Override
            public void onError(String error) {
                // On error detailLiveData keeps its earlier value; only pageState reports the
                // failure.
                pageState.setValue(PageState.ERROR_STATE);
            }
        });
    }

    public void follow(final String classId) {
        api.followClass(classId, new DataCallback<OpenClassFollowBean>() {
            @Override
            public void onSuccess(OpenClassFollowBean followBean) {
                // The requested classId is copied onto the response, so observers know which class
                // changed; a null response is published unchanged.
                if(followBean != null) followBean.classId = classId;
                followLiveData.setValue(followBean);
            }

            @Override
            public void onError(String error) {
                // Failure only shows a toast and leaves followLiveData untouched.
                UiUtil.showToast(error);
            }
        });
    }

    public void unfollow(final String classId) {
        api.unfollowClass(classId, new DataCallback<OpenClassFollowBean>() {
            @Override
            public void onSuccess(OpenClassFollowBean followBean) {
                // As in follow, the classId is copied onto the response so observers can match it
                // to a list item.
                if(followBean != null) followBean.classId = classId;
                unfollowLiveData.setValue(followBean);
            }

            @Override
            public void onError(String error) {
                UiUtil.showToast(error);
            }
        });
    }

    /**
     * 加载老师详情
     */
    public void loadTeacher(String course, String classId) {
        api.getClassTeacher(course, classId, new DataCallback<OpenClassPage>() {
            @Override
            public void onSuccess(OpenClassPage openClassPage) {
                teacherLiveData.setValue(openClassPage);
            }

            @Override
            public void onError(String error) {
                // Publishing null clears stale teacher data before the toast explains why.
                teacherLiveData.setValue(null);
                UiUtil.showToast(error);
            }
        });
    }

    public void loadClassList(String startTime, int days) {
        // startTime and days go to the api unchanged; this method does no checks on them.
        api.getClassTeacherList(startTime, days, new DataCallback<OpenClassListBean>() {
            @Override
            public void onSuccess(OpenClassListBean openClassListBean) {
                classListLiveData.setValue(openClassListBean);
            }

            @Override
            public void onError(String error) {
                // The previous list stays in classListLiveData after a failure, with only a toast
                // shown.
                UiUtil.showToast(error);
            }
        });
    }

    public void loadFollowStatus(String classId) {
        api.checkAppoint(classId, new DataCallback<OpenClassFollowBean>() {
            @Override
            public void onSuccess(OpenClassFollowBean followBean) {
                followStatusLiveData.setValue(followBean);
            }

            @Override
            public void onError(String error) {
                // Unlike follow and unfollow, this failure is silent: null is published and no
                // toast is shown.
                followStatusLiveData.setValue(null);
            }
        });
    }
}
