/*
 * Walks the user through a tree of course-material choices, one level per screen, and then saves
 * the choices. The first instance fetches the root level from getPurposeList. Tapping an item
 * stores the choice in SocialManager2 under the level's name and fetches that item's children; if
 * there are any, a new instance of this activity is opened with them, otherwise the next bar
 * slides in. The next button posts all stored choices to updateExtInfo and, on success, moves on
 * to purchase or to TestCourseSellTimeActivity. Each instance registers a listener that finishes
 * it when an appointment succeeds, and removes its own level's choice when destroyed.
 */
package com.gardenor.dasheng.activity.course;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.bean.PurposeListBean;
import com.gardenor.dasheng.bean.PurposeListBean.ItemBean;
import com.gardenor.dasheng.bean.UpdateExtInfoBean;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.view.MyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestCourseActivity extends AbsBaseActivity {

    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_custom_title)
    TextView mTvCustomTitle;
    @BindView(R.id.sc_content)
    ScrollView mScContent;
    @BindView(R.id.ll_content)
    ViewGroup mLayoutContent;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.fl_next)
    View mLayoutNext;

    /**
     * Level drawn by this instance. It is set only when its items are built, and its name is the
     * key whose stored choice onDestroy removes.
     */
    private PurposeListBean mPurposeListBean;
    private Animation mHideAnimation, mShowAnimation;
    /**
     * Read from the launching intent and forwarded by openSelf to each nested instance, so the
     * final step chooses purchase or the sell-time page the same way at any depth.
     */
    private boolean isGoPurchase;

    private static final String OPEN_SELF = "open_self";
    private static final String DATA = "data";
    /**
     * Computed once when the class loads and used as the gap above every item view.
     */
    private static final int TOP_MARGIN = DensityUtil.dpToPx(20.0F);
    private static final String ERROR_MSG = "扩展信息更新失败，请稍后再试";

    /**
     * Registered in init and removed in onDestroy under the same key 0. The isFinishing check
     * avoids a second finish when the page is already closing.
     */
    private final AppointSuccessListener mCallBack = new AppointSuccessListener() {
        @Override
        public void onAppointSuccess() {
            if (isFinishing())
                return;

            finish();
        }
    };

    private View mLastSelectView = null;

    /** The trial steps' fragments go back through these: pop this page's fragment stack, step the counter back. */
    public final FragmentManager mManager = getSupportFragmentManager();

    /**
     * Moves the shared step counter back by one and resets the next button's label.
     */
    public void backStep() {
        AppConfig2.currentStep--;
        mBtnNext.setText("下一步");
    }

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_material_custom));
    }

    @Override
    public void init() {
        super.init();

        // When this step is skipped, the page jumps to the sell-time screen and returns before
        // ButterKnife.bind, so the bound views stay null. onResume checks for that.
        if (DensityUtil.shouldSkipCustomMaterial()) {
            startActivity(new Intent(this, TestCourseSellTimeActivity.class));
            finish();
            return;
        }

        ButterKnife.bind(this);
        mBtnNext.setOnClickListener(this);
        initTitle("定制课程教材");
        mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_view_anim);
        mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.show_view_anim);

        // The next bar starts hidden and slides in only once a level with no items is reached.
        showNextAnimation(false);

        MainApplication.getInstance().addListener(mCallBack, 0);
        final Intent intent = getIntent();
        if (intent == null) {
            showDefaultErrorHint();
            return;
        }
        // A nested instance receives its level in the intent and draws it at once, with no
        // request. The first instance loads the root level using empty parent and child ids.
        final boolean isHasSelf = intent.getBooleanExtra(OPEN_SELF, false);
        isGoPurchase = intent.getBooleanExtra("is_go_purchase", false);
        if (isHasSelf) {
            final PurposeListBean bean = (PurposeListBean) intent
                    .getSerializableExtra(DATA);
            handleBuildLayout(bean, false);
        } else {
            startLoadingAnim();
            queryData(false);
        }
    }

    private void queryData(boolean isTouch) {
        queryData("", "", isTouch);
    }

    /**
     * isTouch marks a request started by tapping an item. It decides how errors are shown and
     * whether a non-empty result opens a new page instead of being drawn here.
     */
    private void queryData(String parentId, String childrenId, final boolean isTouch) {
        final Map<String, String> map = new HashMap<>();
        final String token = TokenStore.getToken(getApplicationContext());
        map.put("userId", AppState.userId);
        map.put("talk_token", token);
        map.put("parentId", parentId);
        map.put("childrenId", childrenId);

        postRequest(ServerConfig.serverUrl + "/Experience/getPurposeList", map, new JsonBizCallback<BaseResp<PurposeListBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<PurposeListBean> obj) {
                handleQueryResponse(obj);
            }

            // Both the success and the error path end here, with errors passing null. On any
            // failure the server's remindMsg is used when the body carried one; otherwise the
            // message stays empty and showErrorLayout substitutes its default.
            public void handleQueryResponse(BaseResp<PurposeListBean> resp) {
                stopLoadingAnim();
                UiUtil.dismissLoading();

                String remindMsg = "";
                if (resp == null) {
                    showErrorLayout(isTouch, remindMsg);
                    return;
                }

                final PurposeListBean bean = resp.res;
                if (!resp.isSuccessful() || bean == null) {
                    remindMsg = bean != null ? bean.remindMsg : remindMsg;
                    showErrorLayout(isTouch, remindMsg);
                    return;
                }

                handleBuildLayout(bean, isTouch);
            }

            @Override
            public void onErrorBiz(int errorCode, String msg) {
                handleQueryResponse(null);
            }
        });
    }

    /**
     * After a tap, the current page stays usable and only a toast is shown. On a page's own load,
     * the default error hint replaces the content.
     */
    private void showErrorLayout(boolean isTouch, String remindMsg) {
        showNextAnimation(false);
        if (isTouch) {
            UiUtil.showToast(TextUtils.isEmpty(remindMsg) ? "当前无网络.." : remindMsg);
        } else {
            showDefaultErrorHint();
        }
    }

    /**
     * The second argument is the request's isTouch flag. A null or empty level means the chosen
     * item has no children, so the next bar is shown instead. A non-empty result from a tap hides
     * this page's content and opens a new instance with it; otherwise the items are drawn on this
     * page.
     */
    private void handleBuildLayout(PurposeListBean bean, boolean isHasSelf) {
        if (bean == null) {
            showNextAnimation(true);
            return;
        }

        if (checkListIfEmpty(bean)) {
            showNextAnimation(true);
            return;
        }

        if (isHasSelf) {
            showNextAnimation(false);
            hideViewAnimation(bean);
        } else {
            showViewAnimation(bean);
        }
    }

    /**
     * A null list and an empty list both count as empty.
     */
    private boolean checkListIfEmpty(PurposeListBean bean) {
        final List<ItemBean> itemList = bean.list;
        return itemList == null || itemList.size() <= 0;
    }

    /**
     * Each item view carries the level and its own ItemBean as tags. handleClickItem reads them
     * back to know which key and value to store and which children to request.
     */
    private void showViewAnimation(PurposeListBean bean) {
        if (checkListIfEmpty(bean)) {
            showNextAnimation(true);
            return;
        }
        this.mPurposeListBean = bean;
        mTvCustomTitle.setText(bean.title);
        mTvCustomTitle.startAnimation(mShowAnimation);

        mTvDesc.setText(DensityUtil.formatText(bean.desc));
        mTvDesc.startAnimation(mShowAnimation);
        final List<ItemBean> itemList = bean.list;
        for (final ItemBean itemBean : itemList) {
            final MyTextView item = buildItem(itemBean);
            item.setTag(R.id.tag_first, bean);
            item.setTag(R.id.tag_secend, itemBean);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = TOP_MARGIN;
            item.setLayoutParams(params);
            mLayoutContent.addView(item);
        }
        // Drops any hide animation still attached to the container before the show animation
        // starts.
        mLayoutContent.clearAnimation();
        mLayoutContent.startAnimation(mShowAnimation);
    }

    /**
     * Retrying re-requests with empty ids, as the first load does.
     */
    @Override
    protected void refresh() {
        super.refresh();
        startLoadingAnim();
        queryData(false);
    }

    /**
     * Visibility changes at once, while the slide and the margin change run in a posted Runnable
     * so the bar has been measured. With a single value, ObjectAnimator animates from the button's
     * current translation to that value: 0 shows the button, and the bar's height pushes it out of
     * view. The scroll view's bottom margin follows. For example, a 60px bar gives a 60px margin
     * when shown and 0 when hidden, so the last items are not covered.
     */
    private void showNextAnimation(final boolean isShow) {
        mLayoutNext.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mLayoutNext.post(new Runnable() {
            @Override
            public void run() {
                final float height = mLayoutNext.getMeasuredHeight();
                final float start = isShow ? 0 : height;

                final ObjectAnimator ani = ObjectAnimator.ofFloat(mBtnNext, "translationY", start);
                ani.setDuration(300).start();

                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScContent.getLayoutParams();
                params.bottomMargin = isShow ? (int) height : 0;
                mScContent.setLayoutParams(params);
            }
        });
    }

    /**
     * Inflated without a parent, so the caller must supply layout params. Clicks are routed to
     * this activity's onClick.
     */
    private MyTextView buildItem(ItemBean item) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final MyTextView view = (MyTextView) inflater.inflate(R.layout.activity_material_custom_item_view, null);
        view.setOnClickListener(this);
        view.setText(item.text);
        return view;
    }

    /**
     * Item taps are debounced before being handled. The next button sends the choices collected in
     * SocialManager2 while the loading dialog shows.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_custom_material_item:
                if (DensityUtil.isFastClick())
                    return;

                handleClickItem(v);
                break;
            case R.id.btn_next:
                UiUtil.showLoading(this);
                Map<String, String> map = SocialManager2.getInstance().getExtras();
                handleSaveOccup(map);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The user id and token are added to the choices map before posting. The analytics event is
     * logged as soon as the request is sent, whatever its outcome.
     */
    private void handleSaveOccup(Map<String, String> map) {
        if (map == null)
            map = new HashMap<>();

        // 获取token
        final String token = TokenStore.getToken(getApplicationContext());
        map.put("userId", AppState.userId);
        map.put("talk_token", token);
        postRequest(ServerConfig.serverUrl + "/FreeTrail/updateExtInfo", map, new JsonBizCallback<BaseResp<UpdateExtInfoBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<UpdateExtInfoBean> obj) {
                handleUpdateResponse(obj);
            }

            // On success, the user type and an ext flag of "y" are saved to the UserInfo
            // preferences, and each AppState flag becomes true only when its field is "1". The
            // flow then continues to purchase or to the sell-time page, and this page is not
            // finished here.
            public void handleUpdateResponse(BaseResp<UpdateExtInfoBean> resp) {
                UiUtil.dismissLoading();

                if (resp == null) {
                    showDefaultErrorHint();
                    UiUtil.showToast(ERROR_MSG);
                    return;
                }

                UiUtil.dismissLoading();

                final UpdateExtInfoBean bean = resp.res;
                if (bean == null) {
                    UiUtil.showToast(ERROR_MSG);
                    return;
                }

                if (!resp.isSuccessful()) {
                    final String remindMsg = bean.remindMsg;
                    UiUtil.showToast(TextUtils.isEmpty(remindMsg) ? ERROR_MSG : remindMsg);
                    return;
                }

                SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "userType", bean.userType);
                SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "ext", "y");

                AppState.isFinishingApp = "1".equals(bean.abTestUser);
                AppState.isChatReady = "1".equals(bean.abTestUserBrand);

                if (isGoPurchase) {
                    DensityUtil.goPurchase(TestCourseActivity.this);
                } else {
                    Intent intent = new Intent(TestCourseActivity.this, TestCourseSellTimeActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onErrorBiz(int errorCode, String msg) {
                stopLoadingAnim();
                UiUtil.dismissLoading();
                UiUtil.showToast(ERROR_MSG);
            }
        });

        com.umeng.analytics.MobclickAgent.onEvent(this, "CustomMaterials");
    }

    /**
     * Only one item stays selected per page, so the previous one is cleared first. The choice is
     * stored as level name to item id. Then that item's children are requested, with the level's
     * childrenId as parentId and the item id as childrenId.
     */
    private void handleClickItem(View v) {
        if (mLastSelectView != null) {
            mLastSelectView.setSelected(false);
            mLastSelectView.clearAnimation();
        }

        final PurposeListBean bean = (PurposeListBean) v.getTag(R.id.tag_first);
        final ItemBean itemBean = (ItemBean) v.getTag(R.id.tag_secend);

        final SocialManager2 socialMger = SocialManager2.getInstance();
        socialMger.putExtra(bean.name, itemBean.id);

        v.setSelected(true);
        MyTextView item = (MyTextView) v;
        item.fadeIn(item.getBottomRightDrawable());
        mLastSelectView = v;

        UiUtil.showLoading(this);
        queryData(bean.childrenId, itemBean.id, true);
    }


    /**
     * The three views become invisible only when the hide animation ends, and the next level opens
     * from there. They stay invisible while this instance sits underneath, until onResume shows
     * them again.
     */
    private void hideViewAnimation(final PurposeListBean bean) {
        mTvCustomTitle.startAnimation(mHideAnimation);
        mTvDesc.startAnimation(mHideAnimation);
        mLayoutContent.clearAnimation();
        mLayoutContent.startAnimation(mHideAnimation);
        mHideAnimation.setAnimationListener(new AnimationFactory() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mTvCustomTitle.setVisibility(View.INVISIBLE);
                mTvDesc.setVisibility(View.INVISIBLE);
                mLayoutContent.setVisibility(View.INVISIBLE);
                openSelf(bean);
            }
        });
    }

    // 用下一级数据重新打开本页
    private void openSelf(PurposeListBean bean) {
        // overridePendingTransition(0, 0) turns off the switch animation between levels.
        final Intent intent = new Intent(TestCourseActivity.this, TestCourseActivity.class);
        intent.putExtra("is_go_purchase", isGoPurchase);
        intent.putExtra(OPEN_SELF, true);
        intent.putExtra(DATA, bean);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Restores the views that were hidden before a nested page opened. The null checks cover the
     * skip path in init, where the views were never bound.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mTvCustomTitle != null)
            mTvCustomTitle.setVisibility(View.VISIBLE);
        if (mTvDesc != null)
            mTvDesc.setVisibility(View.VISIBLE);
        if (mLayoutContent != null)
            mLayoutContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        onBackPressed();
    }

    /**
     * Logs a back event and plays a fade-out exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        com.umeng.analytics.MobclickAgent.onEvent(this, "V13backSetOccup");
        overridePendingTransition(0, R.anim.exit_activity_alpha_anim);
    }

    /**
     * Removing this level's stored choice means that, after going back, the map sent by the next
     * button holds no choice from a closed level.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPurposeListBean != null) {
            SocialManager2.getInstance().removeExtra(mPurposeListBean.name);
        }
        MainApplication.getInstance().removeListener(mCallBack, 0);
    }

}
