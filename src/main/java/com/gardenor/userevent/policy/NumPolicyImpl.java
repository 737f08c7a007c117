/*
 * Stores each event through RWFileDao and uploads the stored log file when the network is
 * connected and at least five entries are stored. A null bean acts as a flush: any stored entries
 * are uploaded whatever their count. The stored file is deleted only after FileUploader reports
 * success, so a failed upload is tried again on a later call.
 */
package com.gardenor.userevent.policy;

import android.content.Context;
import android.util.Log;

import com.gardenor.userevent.Constant;
import com.gardenor.userevent.EventHelper;
import com.gardenor.userevent.FileUploader;
import com.gardenor.userevent.RWFileDao;
import com.gardenor.userevent.bean.EventBean;

import java.util.Map;

/**
 * <P>
 * 日志上传策略:选定日志数量为上传策略;
 * </P>
 */
public class NumPolicyImpl implements UploadPolicy {

    @Override
    public void uploadLogData(Map<String, String> eventMap, EventBean bean, Context context) {
        if(context == null) return;
        boolean isNetworkAvailable = EventHelper.isNetworkConnected(context);
        // The event is written before the network check, so events raised while offline are kept
        // for a later upload.
        RWFileDao rwDao = RWFileDao.instance(context);
        rwDao.insert(bean);
        if(!isNetworkAvailable){
            return;
        }
        int count = rwDao.getLogCount();
        if(Constant.isDebug)
            Log.d("tt", "num："+count);

        // With nothing stored there is nothing to send, even for a flush.
        if (count == 0) {
            if(Constant.isDebug)
                Log.d("tt", "log file is empty, no need to upload");
            return;
        }

        // A null bean skips the threshold below and sends whatever is stored.
        if (bean == null) {
            if (uploadLog(rwDao.geUploadFile())) {
                rwDao.deleteFile();
            }
            return;
        }

        // Threshold of five: with four stored entries the event is only saved; the fifth entry
        // starts the upload of the stored file.
        if (count >= 5) {
            if(Constant.isDebug)
                Log.i("tt", "触发上传的条件：NUM：5   count:"
                        + count);
            if (uploadLog(rwDao.geUploadFile())) {
                rwDao.deleteFile();
            }
        } else {
            if(Constant.isDebug)
                Log.i("tt", "不满足上传条数，只保存：NUM：5  count:" + count);
        }
    }

    /**
     * Returns the uploader's success flag, which decides whether the caller deletes the file.
     */
    private boolean uploadLog(final String registPath) {
        if(Constant.isDebug)
            Log.i("tt", "上传到服务器的数据：" + registPath);
        boolean result = FileUploader.okhttpUpload(registPath);
        if(Constant.isDebug)
            Log.i("tt", "上传结果：success:" + result);
        return result;
    }

}
