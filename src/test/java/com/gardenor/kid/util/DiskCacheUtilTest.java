package com.gardenor.kid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.gardenor.dasheng.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheUtilTest {

	@Test
	public void theLastReplyOfAUrlIsReadBackOfflineUntilCleared() {
		AppState.application = RuntimeEnvironment.getApplication();
		String key = DiskCacheUtil.getKey("http://127.0.0.1/UserCenter/getUserInfo");
		assertEquals(key, DiskCacheUtil.getKey("http://127.0.0.1/UserCenter/getUserInfo"));
		assertNotEquals(key, DiskCacheUtil.getKey("http://127.0.0.1/UserCenter/getPushSet"));
		assertNull(DiskCacheUtil.get(key));

		DiskCacheUtil.save(key, "{\"code\":1}");
		assertEquals("{\"code\":1}", DiskCacheUtil.get(key));

		DiskCacheUtil.save(key, null);
		assertNull(DiskCacheUtil.get(key));
	}
}
