package com.gardenor.ac.manager;

import android.content.Context;

import com.gardenor.ac.openclass.api.OpenClassRoomApi;
import com.gardenor.baseui.mvvm.callback.DataCallback;
import com.gardenor.dasheng.bean.ToastBean;
import com.gardenor.dasheng.config.AppState;

/**
 * Reports the student entering ("ain") or leaving ("aout") the class room of the current
 * appointment, through the same room request as the current classroom.
 */
public class AcRoomStateManager {

	public void reportState(Context context, String state, int classProperty) {
		new OpenClassRoomApi().enterRoom(AppState.appointId, state, classProperty, new DataCallback<ToastBean>() {
			@Override
			public void onSuccess(ToastBean bean) {
			}

			@Override
			public void onError(String error) {
			}
		});
	}
}
