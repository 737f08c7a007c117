package com.gardenor.dasheng.dialogfragment;

import android.content.Context;
import android.widget.Toast;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.share.ShareTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * The result of a share from the sign-up dialog: code 200 is a success, which earns the share
 * credits; any other code is a failure. Each result removes the listener again.
 */
class SignUpSuccShareListener implements SocializeListeners.SnsPostListener {

	private final SignUpSuccDialogFragment fragment;

	SignUpSuccShareListener(SignUpSuccDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
		Context context = fragment.getActivity();
		if (context != null) {
			if (code == 200) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				new Thread(new ShareTask(AppState.userId, context)).start();
			} else {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		if (fragment.shareManager != null) {
			fragment.shareManager.removePostListener(this);
		}
	}
}
