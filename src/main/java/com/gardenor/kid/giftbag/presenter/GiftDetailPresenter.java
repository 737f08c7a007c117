/*
 * Loads gift detail pages through GiftDetailModel and matches those beans with downloader TaskInfo
 * records. A task matches a bean by the "id" field of the JSON held in TaskInfo.extra.
 * updateItemDownLoadState copies task states onto beans, stores each bean's list index and puts
 * in-progress beans into the caller's map. updateItemDownLoadIngState then updates one bean per
 * task event from that map, so it needs that map filled first. 1023 is returned when no bean
 * matches.
 */
package com.gardenor.kid.giftbag.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardenor.ac.classroom.mvp.base.BasePresenter;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.kid.bean.GiftDetailResp;
import com.gardenor.kid.giftbag.GiftDetailView;
import com.gardenor.kid.giftbag.model.GiftDetailModel;
import com.gardenor.downloader.real.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GiftDetailPresenter extends BasePresenter<GiftDetailView> {

    public GiftDetailModel model;

    public GiftDetailPresenter(Context context) {
        super(context);
        model = new GiftDetailModel();
    }

    public void getData(int pageNo, int packageId) {
        model.getData(mView, pageNo, packageId);
    }


    /**
     * 按下载任务更新每条gift数据的下载状态，匹配到的任务从任务列表中移除
     *
     * @param beans 全部gift数据
     * @param tasks 下载任务列表
     * @param map   返回已经在下载中的数据
     */
    public void updateItemDownLoadState(List<GiftDetailResp.GiftDetailBean> beans, List<TaskInfo> tasks, HashMap map) {
        // Only tasks in one of these four states put their bean into map.
        final ArrayList<Integer> downloadingStates = new ArrayList<Integer>() {
            {
                add(DownloadTask.STATE_WAITING);
                add(DownloadTask.STATE_DOWNLOADING);
                add(DownloadTask.STATE_STOPPED);
                add(DownloadTask.STATE_PAUSED);
            }
        };

        GiftDetailResp.GiftDetailBean bean;
        for (int i = 0; i < beans.size(); i++) {
            bean = beans.get(i);
            // The index is kept on the bean so a later single-task update can return the row to
            // refresh.
            bean.index = i;
            for (Iterator<TaskInfo> iterator = tasks.iterator(); iterator.hasNext(); ) {
                TaskInfo info = iterator.next();
                String taskId = getTaskId(info);
                // taskId is the empty string when extra parses to no JSON object.
                if (bean.id.equalsIgnoreCase(taskId)) {
                    if (downloadingStates.contains(info.state)) {
                        map.put(bean.id, bean);
                    }
                    bean.state = info.state;
                    // Removing the matched task means each task is used at most once, and the
                    // caller's list is left holding only tasks that matched no bean.
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public int updateItemDownLoadIngState(TaskInfo info, HashMap map) {
        // Beans sit in map under bean.id, and the lookup uses the id read from the task's extra.
        GiftDetailResp.GiftDetailBean bean = (GiftDetailResp.GiftDetailBean) map.get(getTaskId(info));
        if (bean != null) {
            bean.state = info.state;
            return bean.index;
        }
        return 1023;
    }

    public String getTaskId(TaskInfo taskInfo) {
        JSONObject object = getTaskBean(taskInfo);
        if (object != null) {
            return object.getString("id");
        }
        return "";
    }

    public JSONObject getTaskBean(TaskInfo taskInfo) {
        // extra is cast to JSONObject, so it is expected to hold a JSON object; a null result
        // makes getTaskId return "".
        JSONObject object = (JSONObject) JSON.parse(taskInfo.extra);
        return object;
    }

    /**
     * 更新从下载任务移出的任务状态--（1023 不做处理）
     *
     * @param info
     * @param beans
     * @return 返回这条数据的index
     */
    public int updateRemoveTaskSate(TaskInfo info, List<GiftDetailResp.GiftDetailBean> beans) {
        JSONObject object = getTaskBean(info);
        if (object != null) {
            for (int i = 0; i < beans.size(); i++) {
                GiftDetailResp.GiftDetailBean bean = beans.get(i);
                // The matched bean goes back to STATE_DEFAULT. The returned index is read from the
                // task's extra "index" field, not taken from the loop position i.
                if (bean.id.equalsIgnoreCase(getTaskId(info))) {
                    bean.state = GiftDetailResp.STATE_DEFAULT;
                    return object.getInteger("index");
                }
            }
        }
        return 1023;
    }
}
