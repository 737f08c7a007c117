package com.gardenor.dasheng.activity.bespoke;

import android.os.AsyncTask;
import android.view.View;

import com.gardenor.dasheng.bean.UserSKMethodBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.dao.UserSkMethodDao;

/**
 * Loads the user's class methods (UserSkMethodDao) for SelOrderTypeActivity: the QQ and Skype
 * fields are filled with the saved accounts, and the phone row shows when the user has a phone
 * package.
 */
class InitTeacherTask extends AsyncTask<Void, Void, UserSKMethodBean> {

	private final SelOrderTypeActivity activity;

	InitTeacherTask(SelOrderTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected UserSKMethodBean doInBackground(Void... params) {
		try {
			return UserSkMethodDao.getUserSkMethod(AppConfig.userId, activity);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(UserSKMethodBean bean) {
		if (bean == null || activity.isFinishing()) {
			return;
		}
		activity.userSkType = bean;
		activity.strQQ = bean.strQQ;
		activity.strSkype = bean.strSkype;
		activity.isPhone = bean.hasDianhuabao;
		activity.isSelect = bean.isDianhuabaoUsable;
		activity.strDefType = bean.defType;
		activity.edit_qq.setText(bean.strQQ);
		activity.edit_skype.setText(bean.strSkype);
		activity.rl_type_phone.setVisibility("y".equals(bean.hasDianhuabao) ? View.VISIBLE : View.GONE);
		activity.tv_phone.setText("y".equals(bean.isDianhuabaoUsable) ? "电话包" : "电话包（本节课不可用）");
	}
}
