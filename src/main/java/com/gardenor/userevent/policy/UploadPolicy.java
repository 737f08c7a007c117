package com.gardenor.userevent.policy;

import android.content.Context;

import com.gardenor.userevent.bean.EventBean;

import java.util.Map;

/**
 * <p>log数据上传策略,当日志变化,调用日志上传策略上传数据到服务器</p>
 */
public interface UploadPolicy {
    /**
     * 将数据上传到服务器   也可以进行本地数据存储
     * @param dataMap 待上传的日志数据
     * @param bean logbean
     */
    public void uploadLogData(Map<String, String> dataMap, EventBean bean, Context context);
}
