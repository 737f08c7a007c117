package com.gardenor.dasheng.core.push;

import com.igexin.sdk.PushService;

/**
 * 个推push服务
 */
public class GetuiPushService extends PushService {

}
