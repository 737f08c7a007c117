/*
 * Loads first-level complaint categories from one of two endpoints, chosen by the "pageType"
 * extra, and lists them with the passed-in "itemId" pre-checked. Tapping a category with no
 * children returns it at once. Otherwise ServiceCenterChildTypeActivity opens, and its result is
 * merged with the tapped parent before this page returns. mTypeBean holds the tapped parent
 * between the tap and that child result. mTypeBeanList keeps the same order as the adapter rows,
 * so one position indexes both.
 */
package com.gardenor.dasheng.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.ServiceCenterAdapter;
import com.gardenor.dasheng.bean.ComplainBean;
import com.gardenor.dasheng.bean.ServiceCenterBean;
import com.gardenor.dasheng.bean.ServiceCenterTypeBean;
import com.gardenor.dasheng.bean.TypeBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中心分类选择页面
 */
public class ServiceCenterTypeActivity extends AbsBaseActivity implements OnItemClickListener, TaskCallback {

    /**
     * Page types that select both the endpoint and the expected response bean.
     */
    public static final int DEFAULT_COMPLAINT_TYPE = 0;//默认投诉
    public static final int TEACHER_COMPLAINT_TYPE = 1;//教师相关投诉
    // 页面类型
    private int mPageType = DEFAULT_COMPLAINT_TYPE;
    /**
     * Request codes that tell the two list responses apart in onPostExecute.
     */
    private static final int FETCH_DEFAULT_COMPLAINT = 1001;
    private static final int FETCH_TEACHER_COMPLAINT = 1002;
    /**
     * Parent category from the last tap; setResultData reads it, so onItemClick must set it before
     * any result is built.
     */
    private ServiceCenterTypeBean mTypeBean;
    private List<ServiceCenterTypeBean> mTypeBeanList;
    /**
     * 服务中心类别控件
     */
    private ListView listView;
    private ServiceCenterAdapter adapter;

    // 上次点击的item索引
    private int mLastClickPosition = -1;
    // 一级、二级选项id
    private int mItemId = -1;
    private int mChildItemId = -1;

    /**
     * 进入页面入口
     */
    public static void startActivity(AbsBaseActivity ctx, int pageType, int reqCode, int itemId, int childItemId) {
        // Does nothing for a null or finishing caller; otherwise the result returns to the
        // caller's onActivityResult under reqCode.
        if (ctx == null || ctx.isFinishing()) {
            return;
        }
        Intent intent = new Intent(ctx, ServiceCenterTypeActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("itemId", itemId);
        intent.putExtra("childItemId", childItemId);
        ctx.startActivityForResult(intent, reqCode);
    }

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_service_center_type));
    }

    @Override
    public void init() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "选择分类");
        listView = (ListView) findViewById(R.id.listView_tousu_type);
        if (getIntent() != null) {
            // A missing pageType falls back to the general list, and missing ids to -1, meaning
            // nothing pre-checked.
            mPageType = getIntent().getIntExtra("pageType", DEFAULT_COMPLAINT_TYPE);
            mItemId = getIntent().getIntExtra("itemId", -1);
            mChildItemId = getIntent().getIntExtra("childItemId", -1);
        }
        // The animation is stopped in onPostExecute for both success and error.
        startLoadingAnim();
        if (mPageType == DEFAULT_COMPLAINT_TYPE) {
            fetchDefaultComplaintList();
        } else {
            fetchTeacherComplaintList();
        }
    }

    /**
     * 请求默认投诉列表
     */
    public void fetchDefaultComplaintList() {
        Request.startRequest(this, "/User/serviceType", FETCH_DEFAULT_COMPLAINT, ServiceCenterBean.class);
    }

    /**
     * 请求教师投诉分类
     */
    public void fetchTeacherComplaintList() {
        Request.startRequest(this, "/User/getUserComplaintType", FETCH_TEACHER_COMPLAINT, ComplainBean.class);
    }

    @Override
    protected void refresh() {
        // Reloads with the same endpoint choice as init.
        super.refresh();
        startLoadingAnim();
        if (mPageType == DEFAULT_COMPLAINT_TYPE) {
            fetchDefaultComplaintList();
        } else {
            fetchTeacherComplaintList();
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        if (isFinishing()) {
            return;
        }
        // Stopped before the result is checked, so error paths also end the animation.
        stopLoadingAnim();
        // 默认投诉列表
        if (requestCode == FETCH_DEFAULT_COMPLAINT) {
            if (result == null || !(result instanceof ServiceCenterBean)) {
                showDefaultErrorHint();
                return;
            }
            // Both response beans reduce to the same ServiceCenterTypeBean list, so freshUI
            // handles either one.
            List<ServiceCenterTypeBean> data = ((ServiceCenterBean) result).list;
            freshUI(data);
        } else if (requestCode == FETCH_TEACHER_COMPLAINT)  {
            if (result == null || !(result instanceof ComplainBean)) {
                showDefaultErrorHint();
                return;
            }
            List<ServiceCenterTypeBean> data = ((ComplainBean) result).items;
            freshUI(data);
        }
    }

    /**
     * UI渲染
     */
    private void freshUI(List<ServiceCenterTypeBean> data) {
        // An empty or null list shows the same hint as a failed request.
        if (data == null || data.size() == 0) {
            showDefaultErrorHint();
            return;
        }
        mTypeBeanList = data;
        List<TypeBean> dataSrc = new ArrayList<TypeBean>();
        ServiceCenterTypeBean b;
        TypeBean bd;
        for (int i = 0; i < data.size(); i++) {
            b = data.get(i);
            bd = new TypeBean();
            // Marks rows whose category has a non-empty childItems list.
            bd.hasChildren = b.childItems != null && b.childItems.size() > 0;
            bd.itemId = b.id;
            bd.itemTitle = b.title;
            // Pre-checks the category matching mItemId and records its index, so the first tap
            // unchecks it; e.g. itemId 7 at index 2 sets mLastClickPosition to 2.
            bd.isChecked = b.id == mItemId;
            if (bd.isChecked) {
                mLastClickPosition = i;
            }
            dataSrc.add(bd);
        }
        // Each load builds a new adapter from fresh TypeBean rows.
        adapter = new ServiceCenterAdapter(dataSrc);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener is attached only once data is shown, so taps are handled only after a
        // successful load.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFinishing() || mTypeBeanList == null || mTypeBeanList.size() == 0) {
            return;
        }

        // Set first because both exits below, the direct result and the child-page result, build
        // their intent from mTypeBean.
        mTypeBean = mTypeBeanList.get(position);
        TypeBean dataBean = (TypeBean) adapter.getItem(position);
        if (mTypeBean == null || dataBean == null) {
            return;
        }
        // Sends an analytics event tagged with the tapped category title.
        MobclickAgent.onEvent(getApplicationContext(),"Feedbacklist",mTypeBean.title);
        // 清除上次的点击选项
        if (mLastClickPosition != -1) {
            TypeBean bd2 = (TypeBean) adapter.getItem(mLastClickPosition);
            if (bd2 != null) {
                bd2.isChecked = false;
            }
        }
        // 设置选中项
        dataBean.isChecked = true;
        adapter.notifyDataSetChanged();
        mLastClickPosition = position;

        // 是否有二级选项
        if (mTypeBean.childItems == null || mTypeBean.childItems.size() == 0) {
            setResultData("", -1);
            return;
        }
        // 跳转到二级选项页面
        Intent intent = new Intent(this, ServiceCenterChildTypeActivity.class);
        intent.putExtra("typelistchild", mTypeBean);
        // Passes the current child id so the child page pre-checks it.
        intent.putExtra("childItemId", mChildItemId);
        startActivityForResult(intent, ServiceCenterActivity.REQUEST_TYPE_CHILD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) {
            return;
        }
        // Only RESULT_OK finishes this page; backing out of the child page keeps it open with the
        // parent row checked.
        if (resultCode == Activity.RESULT_OK) {
            dealChildTypeResult(data);
        }
    }

    /**
     * 处理二级选项结果
     */
    private void dealChildTypeResult(Intent data) {
        String childTitle = "";
        int childId = -1;
        if (data != null && data.getExtras() != null) {
            // Missing extras default to "" and -1, which setResultData treats as no child.
            childTitle = data.getExtras().getString("childTitle", "");
            childId = data.getExtras().getInt("childId", -1);
        }
        setResultData(childTitle, childId);
    }

    /**
     * 返回数据
     */
    private void setResultData(String childTitle, int childId) {
        Intent intent = new Intent();
        String itemTitle = mTypeBean.title;
        // Joins the titles, e.g. "A" and "B" give "A-B"; an empty child title leaves just "A".
        if (!TextUtils.isEmpty(childTitle)) {
            itemTitle = itemTitle + "-" + childTitle;
        }
        intent.putExtra("title", itemTitle);
        // "id" is always the parent's id; ServiceCenterActivity reads "title", "id" and "childId"
        // from this intent.
        intent.putExtra("id", mTypeBean.id);
        intent.putExtra("childTitle", childTitle);
        intent.putExtra("childId", childId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
