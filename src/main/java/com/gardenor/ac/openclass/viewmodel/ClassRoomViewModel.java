/*
 * ViewModel for the live classroom screen: each request method calls OpenClassRoomApi and pushes
 * the result into a LiveData that the screen observes. The appointment status lookup falls back to
 * 0 on error. Loading member names moves pageState from loading to success or error around the
 * list. Callbacks use setValue, which LiveData allows only on the main thread, so the api must
 * deliver its results there.
 */
package com.gardenor.ac.openclass.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.gardenor.ac.openclass.api.OpenClassRoomApi;
import com.gardenor.baseui.mvvm.callback.DataCallback;
import com.gardenor.baseui.mvvm.lifecycle.AbsViewModel;
import com.gardenor.baseui.mvvm.state.PageState;
import com.gardenor.dasheng.bean.ToastBean;

import java.util.List;

public class ClassRoomViewModel extends AbsViewModel {

    public static final String AUDIO_OUT = "aout";
    public static final String AUDIO_IN = "ain";
    public MutableLiveData<ToastBean> toastLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> memberNamesLiveData = new MutableLiveData<>();
    /**
     * One api instance is created per ViewModel and shared by all requests.
     */
    OpenClassRoomApi repository = new OpenClassRoomApi();

    public ClassRoomViewModel() {
    }

    /**
     * 请求课程提示
     */
    public void requestToast(String classId, final String identifyType, long classType) {
        repository.enterRoom(classId, identifyType, classType, new DataCallback<ToastBean>() {
            @Override
            public void onSuccess(ToastBean toastBean) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 查询当前老师是否是预约老师
     */
    public void requestStatus(String teacherId) {
        repository.getAppointStar(teacherId, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The server value is published as it arrives, with no mapping.
                statusLiveData.setValue(integer);
            }

            @Override
            public void onError(String error) {
                // Errors publish 0, so observers can't tell a failed lookup from a 0 status
                // returned by the server.
                statusLiveData.setValue(0);
            }
        });
    }

    /**
     * 加载成员姓名
     */
    public void loadMemberNames(String classCode, String teacherId, int channelId) {
        pageState.setValue(PageState.LOADING_STATE);
        repository.getCourseInfo(classCode, teacherId, channelId, new DataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // State is set before the list, so pageState observers run before the list
                // observers do.
                pageState.setValue(PageState.SUCCESS_STATE);
                memberNamesLiveData.setValue(list);
            }

            @Override
            public void onError(String error) {
                pageState.setValue(PageState.ERROR_STATE);
                // On error the list becomes null, so list observers must handle null as well as an
                // empty list.
                memberNamesLiveData.setValue(null);
            }
        });
    }
}
