/*
 * Shows the units of a chosen level: it fetches the level list, then the units of one level, and
 * builds the list rows in code. loadData requests the levels. onPostExecute, keyed by request
 * code, stores them in mUnits and loads index 0 through getUnitInfo, and showUnitInfo turns that
 * unit reply into rows. Each item row carries its UnitItem as view tag, so onClick routes taps to
 * performOnclickEvent, which opens a video, a PDF or a web page by item type. The level header
 * opens a wheel popup whose confirm button feeds the picked index back into getUnitInfo.
 */
package com.gardenor.dasheng.activity.account;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.VideoActivity;
import com.gardenor.dasheng.bean.UnitItemBean;
import com.gardenor.dasheng.bean.UnitListBean;
import com.gardenor.dasheng.bean.bean.UnitInfo;
import com.gardenor.dasheng.bean.bean.UnitItem;
import com.gardenor.dasheng.bean.bean.UnitItemInfo;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.PageStateHelper.PageState;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.wheel.WheelItem;
import com.gardenor.dasheng.view.wheel.WheelListAdapter;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitKnowledgeActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {

    /**
     * Request codes passed to Request.startRequest and matched in onPostExecute; the CC video
     * fetch reports to the same callback with code 1003.
     */
    private static final int GET_UNIT_INFO = 101;
    private static final int GET_UNIT_ITEM_INFO = 102;

    /**
     * Values of UnitItem.type that performOnclickEvent dispatches on; createUnitItemView gives the
     * video icon only to TYPE_VIDEO and the PDF icon to every other type.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_PDF = 2;
    private static final int TYPE_H5 = 3;

    private LinearLayout llUnitLevel;
    private TextView tvUnitName;
    private LinearLayout llContainer;
    private ScrollView scrollView;

    // unit level data
    private List<UnitInfo> mUnits;
    /**
     * Index into mUnits of the level whose units are shown or being loaded; -1 means none, in
     * which case getUnitInfo shows no loading dialog and never skips the request.
     */
    private int mCurrentItem = -1;

    // popwindow relative
    private PopupWindow mPopupWindow;
    private View vFill;
    private LinearLayout llContent;
    private WheelView wheelView;

    /**
     * Title of the video whose CC link is being fetched, kept until the 1003 callback passes it to
     * the video page.
     */
    private String mCurrentText;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_unit_knowledge));
    }

    @Override
    public void init() {
        super.init();

        llUnitLevel = (LinearLayout) findViewById(R.id.ll_unit_level);
        tvUnitName = (TextView) findViewById(R.id.tv_unit_name);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        llUnitLevel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // 设置标题
        initTitle(getString(R.string.unit_knowledge));
    }

    @Override
    public void loadData() {
        super.loadData();

        // The level reply arrives in onPostExecute with GET_UNIT_INFO, which replaces this state.
        setPageState(PageState.LOADING);

        Request.startRequest(this, "/UnitKnowledge/getLevels", GET_UNIT_INFO,
                UnitListBean.class);
    }

    @Override
    protected void refresh() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Item rows carry their UnitItem as tag (set in createUnitItemView), so the tag check
        // tells them apart from the level header.
        if (v.getTag() != null && v.getTag() instanceof UnitItem) {
            performOnclickEvent((UnitItem) v.getTag());
        } else if (v == llUnitLevel) {
            showChooseUnitDialog();
        }
    }

    private void performOnclickEvent(UnitItem item) {
        if (item == null) {
            return;
        }

        if (item.type == TYPE_VIDEO) {
            // videoType 0 plays item.value directly as a URL; any other value treats item.value as
            // a CC video id whose play URL is fetched first and delivered to onPostExecute with
            // code 1003.
            if (item.videoType == 0) {
                Intent intent = new Intent(UnitKnowledgeActivity.this, VideoActivity.class);
                intent.putExtra("url", item.value);
                intent.putExtra("title", item.name);
                startActivity(intent);
            } else {
                if (TextUtils.isEmpty(item.ccVideoId)) {
                    item.ccVideoId = "XVWtEpUimOzycaYlprEg3SPctMXi0tc0";
                }

                if (TextUtils.isEmpty(item.ccUserId)) {
                    item.ccUserId = "YOUR_CC_USER_ID";
                }
                // 视频播放，获取视频链接地址， 然后跳转到视频播放页面
                UiUtil.showLoading(this);
                SpecialClassCourManagerActivity.CcVideoFetchTask mFetchTask =
                        new SpecialClassCourManagerActivity.CcVideoFetchTask(this, this, 1003);
                mFetchTask.videoId = item.value;
                mFetchTask.hash = item.ccVideoId;
                mFetchTask.uid = item.ccUserId;
                mFetchTask.execute(new Void[0]);

                // Stored because the fetch is asynchronous and its callback only receives the URL.
                mCurrentText = item.name;
            }
        } else if (item.type == TYPE_PDF) {
            Intent intent = new Intent(this, MuPDFActivity.class);
            intent.putExtra("downUrl", item.value);
            intent.putExtra("key_title", "测试题");
            intent.putExtra("eventName", "PG_Unit_Test_PDF_" + item.id);
            startActivity(intent);
        } else if (item.type == TYPE_H5) {
            // Web items need a connection; without one the tap ends with a toast and no click
            // event is recorded.
            if (!NetUtil.checkNet(this)) {
                UiUtil.showToast("当前无网络..");
                return;
            }
            DataCollect.onClickEvent(this, "CK_Unit_report_" + item.id);
            // h5, web-page
            GuideACACtivity.Params params = new GuideACACtivity.Params();
            params.url = item.value;
            params.title = "";
            params.addShareParamOnEntry = true;
            DensityUtil.startGuidePage(this, params);
        }
    }

    /**
     * 显示选择单元popwindow.
     */
    private void showChooseUnitDialog() {
        // Nothing to pick before the level list has loaded, or when it came back empty.
        if (mUnits == null || mUnits.size() == 0) {
            return;
        }

        // The popup and its wheel adapter are built once and reused; the wheel items come from
        // mUnits as it stands at this first call.
        if (mPopupWindow == null) {
            View view = View.inflate(this, R.layout.ui_choose_unit_level, null);

            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            // Full screen height with clipping disabled lets the popup's fill view cover the
            // window; tapping that fill dismisses the popup.
            mPopupWindow.setHeight((int) AppState.screenHeight);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setContentView(view);
            mPopupWindow.setClippingEnabled(false);

            // Confirm loads the level at the wheel's index; getUnitInfo ignores it when that index
            // is already shown.
            view.findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 通过网络得到数据。
                    getUnitInfo(wheelView.getCurrentItem());

                    mPopupWindow.dismiss();
                }
            });

            vFill = view.findViewById(R.id.v_fill);
            vFill.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            llContent = (LinearLayout) view.findViewById(R.id.ll_content);

            wheelView = (WheelView) view.findViewById(R.id.wheel_view);
            wheelView.setCyclic(false);
            wheelView.setVisibleItems(5);
            wheelView.setCenterDrawable(getResources().getDrawable(R.drawable.wheel_center_drawable));
            wheelView.setTextColors(getResources().getColor(R.color.color_1E1E1E), 0x88888888);

            WheelListAdapter adapter = getWheelViewAdapter();
            wheelView.setAdapter(adapter);
        }

        // Anchored to the scroll view's window at the top; the fade and slide-in animations replay
        // on every show.
        mPopupWindow.showAtLocation(scrollView, Gravity.TOP, 0, 0);
        vFill.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue));
        llContent.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_yiyue));
    }

    @Override
    public void onPostExecute(Object object, int what) {
        // Replies can arrive while the activity is closing, and its views are then left alone.
        if (isFinishing()) {
            return;
        }

        // Clears the loading state first; the error branches below override it with NET_ERROR or
        // NO_DATA.
        setPageState(PageState.FINISHED);

        if (what == GET_UNIT_INFO) {
            if (object == null || !(object instanceof UnitListBean)) {
                setPageState(PageState.NET_ERROR);
                return;
            }

            // Keeps the levels for the wheel popup and for getUnitInfo, then loads the units of
            // level index 0.
            mUnits = ((UnitListBean) object).levels;
            if (mUnits == null || mUnits.size() == 0) {
                setPageState(PageState.NO_DATA);
                return;
            }

            // 通过网络获取单元信息
            getUnitInfo(0);
        } else if (what == GET_UNIT_ITEM_INFO) {
            UiUtil.dismissLoading();
            // Old rows are cleared before any check, so a failed load leaves the list empty rather
            // than showing the previous level's units.
            llContainer.removeAllViews();

            if (object == null || !(object instanceof UnitItemBean)) {
                // Resetting to -1 lets the user pick the same level again to retry, since
                // getUnitInfo skips an index equal to mCurrentItem.
                mCurrentItem = -1;
                UiUtil.showToast("网络异常");
                return;
            }

            UnitItemBean bean = (UnitItemBean) object;

            // Only a code of "1" counts as success; any other code shows the server's remindMsg.
            if (!TextUtils.equals("1", bean.getCode())) {
                mCurrentItem = -1;
                UiUtil.showToast(bean.remindMsg);
                return;
            }

            showUnitInfo(bean);
        } else if (what == 1003) {
            UiUtil.dismissLoading();
            // The task gives "" when the fetch failed, so an empty URL is a failure like null.
            if (TextUtils.isEmpty((String) object)) {
                UiUtil.showToast2(this, "获取数据失败，请重试");
                return;
            }

            String url = (String) object;
            SpecialClassCourManagerActivity.gotoVideoPage(url, this, mCurrentText);
        }
    }


    private void getUnitInfo(int position) {
        // Re-selecting the level already shown does nothing, so confirming the wheel unchanged
        // sends no duplicate request.
        if (mCurrentItem == position) {
            return;
        }

        if (mUnits == null || position >= mUnits.size()) {
            return;
        }
        // 显示 等级对应的单元信息
        UnitInfo info = mUnits.get(position);
        // With showNewTag the last three characters of content are colored red, so content must
        // then have at least three characters because the span starts at length minus 3; for
        // "Level 2 NEW" (length 11) the span covers characters 8 to 11.
        if (!info.showNewTag) {
            tvUnitName.setText(info.content);
        } else {
            SpannableString ss = new SpannableString(info.content);
            ss.setSpan(new ForegroundColorSpan(0xfffe5a5b), info.content.length() - 3, info.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvUnitName.setText(ss);
        }

        // The first load (mCurrentItem still -1) is covered by the page LOADING state, so this
        // dialog appears only for later level changes; onPostExecute dismisses it.
        if (mCurrentItem >= 0) {
            UiUtil.showLoading(this);
        }

        // Set before the reply arrives, so a repeated pick of the same level is ignored while it
        // loads.
        mCurrentItem = position;

        fetchUnitItemInfo(info);
    }

    private void fetchUnitItemInfo(UnitInfo info) {
        if (info == null) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("levelId", info.id);

        // The reply comes back to onPostExecute as GET_UNIT_ITEM_INFO.
        Request.startRequest(this, "/UnitKnowledge/getLevelUnit", GET_UNIT_ITEM_INFO,
                UnitItemBean.class, map);
    }

    /**
     * 显示单元信息
     * 
     * @param bean
     */
    private void showUnitInfo(UnitItemBean bean) {
        if (bean == null) {
            return;
        }


        // An empty unit list shows the server message and leaves the container empty.
        if (bean.items == null || bean.items.size() == 0) {
            UiUtil.showToast(bean.remindMsg);
            return;
        }

        // One 50dp-high params object is shared by group titles and item rows; dividers are 0.5dp
        // lines indented 15dp from the left.
        LinearLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(50));
        titleParams.gravity = Gravity.CENTER_VERTICAL;

        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        dividerParams.setMargins(DensityUtil.dpToPx(15), 0, 0, 0);

        for (int i = 0; i < bean.items.size(); i++) {
            UnitItemInfo info = bean.items.get(i);
            if (info == null) {
                continue;
            }

            // Each group gets its title row even when it has no items.
            llContainer.addView(createUnitTitleView(info.name), titleParams);
            if (info.items == null || info.items.size() <= 0) {
                continue;
            }

            for (int j = 0; j < info.items.size(); j++) {
                // Dividers go only between items of the same group: a group with three items gets
                // two, and none sits next to a title.
                if (j > 0) {
                    llContainer.addView(createDividerView(), dividerParams);
                }
                View view = createUnitItemView(info.items.get(j));
                if (view != null) {
                    llContainer.addView(view, titleParams);
                }
            }
        }
    }

    private View createUnitTitleView(String title) {
        TextView tv = new TextView(this);
        tv.setPadding(DensityUtil.dpToPx(15), 0, DensityUtil.dpToPx(15), 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundColor(getResources().getColor(R.color.color_ececec));

        tv.setText(title);
        tv.setTextColor(getResources().getColor(R.color.color_666666));

        return tv;
    }

    private View createDividerView() {
        View view = new View(this);
        view.setPadding(DensityUtil.dpToPx(15), 0, 0, 0);
        view.setBackgroundColor(getResources().getColor(R.color.color_ececec));

        return view;
    }

    private View createUnitItemView(UnitItem item) {
        if (item == null) {
            return null;
        }

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        ll.setPadding(DensityUtil.dpToPx(10), 0, DensityUtil.dpToPx(15), 0);

        LinearLayout.LayoutParams imgViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 图片
        ImageView ivIcon = new ImageView(this);
        // Any non-video type, web pages included, gets the PDF icon.
        if (item.type == TYPE_VIDEO) {
            ivIcon.setImageResource(R.drawable.ic_video);
        } else {
            ivIcon.setImageResource(R.drawable.ic_homework_pdf);
        }

        ll.addView(ivIcon, imgViewParams);

        // 文本
        TextView tv = new TextView(this);
        tv.setText(item.name);
        tv.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setMaxLines(1);
        tv.setEllipsize(TruncateAt.END);
        LinearLayout.LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the name the space left between icon and arrow, so a long name is cut
        // with an ellipsis instead of pushing the arrow out.
        tvParams.weight = 1;
        tvParams.setMargins(DensityUtil.dpToPx(10), 0, 0, 0);
        ll.addView(tv, tvParams);

        // 指示箭头
        ImageView ivArrow = new ImageView(this);

        LinearLayout.LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ivArrow.setImageResource(R.drawable.ic_right_gray);
        ll.addView(ivArrow, arrowParams);

        // The tag is how onClick recognizes this row and finds its item.
        ll.setTag(item);
        ll.setOnClickListener(this);

        return ll;
    }


    private WheelListAdapter getWheelViewAdapter() {
        List<WheelItem> items = new ArrayList<WheelItem>();
        for (int i = 0; i < mUnits.size(); i++) {
            WheelItem wheelItem = new WheelItem();
            wheelItem.content = mUnits.get(i).content;
            items.add(wheelItem);
        }

        // Wheel entries are the level content strings in mUnits order, so the wheel index equals
        // the mUnits index passed to getUnitInfo.
        return new WheelListAdapter(items, items.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view on every resume, not only when the activity is first created.
        DataCollect.onPvEvent(this, "PG_Unit_knowledge_list");
    }

    /**
     * Builds two fixed sample groups of one video item each, in the shape showUnitInfo expects of
     * bean.items.
     */
    private List<UnitItemInfo> testData() {
        List<UnitItemInfo> list = new ArrayList<UnitItemInfo>();
        UnitItemInfo info = new UnitItemInfo();
        info.id = "8906";
        info.name = "第七单元 别人的职业 Different jobs";
        info.items = new ArrayList<UnitItem>();
        UnitItem item = new UnitItem();
        item.type = 1;
        item.name = "冠词-定冠词the";
        item.videoType = 1;
        item.value = "BDC67D1219D98BF39C33DC5901307461";

        info.items.add(item);


        UnitItemInfo info1 = new UnitItemInfo();
        info1.id = "8905";
        info1.name = "第六单元 玩转银行业务 Banking";
        info1.items = new ArrayList<UnitItem>();
        UnitItem item1 = new UnitItem();
        item1.type = 1;
        item1.name = "if引导的真实条件句";
        item1.videoType = 1;
        item1.value = "D2C74552F53D63DD9C33DC5901307461";

        info1.items.add(item1);

        list.add(info);
        list.add(info1);

        return list;
    }
}
