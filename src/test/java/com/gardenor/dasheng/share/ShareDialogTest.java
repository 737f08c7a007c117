package com.gardenor.dasheng.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void qqEntryWithoutQqAsksToInstallAndWeiboReportsTheResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> results = new ArrayList<String>();
		new ShareManager(activity).shareWithUrl("t", "text", null, "http://127.0.0.1/", true);
		ShareDialog dialog = new ShareDialog(activity, R.style.share_dialog, 0.8f, false);
		dialog.setSnsListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
				results.add(platform + ":" + code);
			}
		});
		dialog.show();
		ViewGroup entries = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup row = (ViewGroup) entries.getChildAt(0);
		assertEquals(4, row.getChildCount());

		View qq = row.getChildAt(ShareDialog.POSITION_QQ);
		qq.performClick();
		assertTrue(results.isEmpty());
		assertEquals(activity.getString(R.string.please_install_qq), ShadowToast.getTextOfLatestToast());

		row.getChildAt(ShareDialog.POSITION_SINA).performClick();
		assertEquals(1, results.size());
		assertTrue(results.get(0).startsWith("SINA:"));
		assertTrue(!results.get(0).equals("SINA:200"));
	}
}
