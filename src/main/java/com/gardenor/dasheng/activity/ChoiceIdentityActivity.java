/*
 * Shows the sub-options of the purpose item passed in the "purpose" intent extra as tappable rows,
 * keeps one of them selected, and posts that choice to the server. init binds views, which needs
 * the content view from setLayout, then loads the shared animations and hides the save button.
 * initData builds one row per child item, each tagged with its bean. A row click stores the item
 * id in mCurrentChildPurpose and slides the save button in. Save posts that id; on success it
 * launches the course screen and finishes.
 */
package com.gardenor.dasheng.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.bean.PurposeBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceIdentityActivity extends AbsBaseActivity {

    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ll_content)
    ViewGroup mLayoutContent;
    @BindView(R.id.btn_save_occup)
    Button mBtnSaveOccup;
    @BindView(R.id.fl_save_occup)
    View mLayoutSaveOccup;
    /**
     * One Animation instance is started on the description and on every row, so all of them fade
     * in together.
     */
    private Animation mShowAnimation;
    private Animation mScaleAnim;
    private Animation mAlphaAnimation;
    /**
     * True until the first posted slide runs; it chooses between hiding the save button and
     * showing it.
     */
    private boolean mFirstLoad = true;
    private View mLastClickView = null;
    private ImageView mIvLastClickTag = null;
    /**
     * Id of the selected child item; it stays 0 until a row is clicked, and the button only
     * becomes visible after a click.
     */
    private int mCurrentChildPurpose;

    @Override
    public void setLayout() {
        super.setLayout();
        // 不显示标题
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_identity_choice));
    }

    @Override
    public void init() {
        super.init();
        ButterKnife.bind(this);
        mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.register_purpose_anim);
        mAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.choice_identity_alpha_anim);
        mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.show_view_anim);
        // This first call runs with mFirstLoad true, so it pushes the save button below its
        // container.
        loadAnimation();
    }

    /**
     * 加载底部按钮的动画
     */
    private void loadAnimation() {
        // The first call strips the bar background and hides the button. Every later call, which
        // comes from a row click, shows both again.
        if (mFirstLoad) {
            mLayoutSaveOccup.setBackgroundResource(0);
            mBtnSaveOccup.setVisibility(View.INVISIBLE);
        } else {
            mBtnSaveOccup.setVisibility(View.VISIBLE);
            mLayoutSaveOccup.setBackgroundResource(R.drawable.bg_white_with_topline);
        }

        // Posted so it runs after layout, when getMeasuredHeight is no longer 0.
        mLayoutSaveOccup.post(new Runnable() {
            @Override
            public void run() {
                // On the first run the button moves down by the container's full height, out of
                // sight: a 150 px bar gives translationY 150 over 300 ms. Later runs animate it
                // back to 0, which only moves it the first time.
                float dist = mLayoutSaveOccup.getMeasuredHeight();
                if (!mFirstLoad) {
                    dist = 0;
                }

                ObjectAnimator.ofFloat(mBtnSaveOccup, "translationY", dist)
                        .setDuration(300)
                        .start();
                mFirstLoad = false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Intent data = getIntent();
        if (data == null) {
            showDefaultErrorHint();
            return;
        }

        PurposeBean.PurposeItemBean purpose = (PurposeBean.PurposeItemBean) data.getSerializableExtra("purpose");
        handleBuildLayout(purpose);
    }

    /**
     * 构造UI
     */
    private void handleBuildLayout(PurposeBean.PurposeItemBean purpose) {
        // A missing purpose or missing children leaves the screen with no rows and no description.
        PurposeBean child = purpose == null ? null : purpose.children;
        if (child == null) {
            return;
        }
        mTvDesc.setText(DensityUtil.formatText(child.title));

        List<PurposeBean.PurposeItemBean> arr = child.list;
        // A null child list counts as zero rows.
        int len = arr == null ? 0 : arr.size();
        for (int i = 0; i < len; i++) {
            PurposeBean.PurposeItemBean it = arr.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.activity_identity_choice_item, null);
            itemView.setBackgroundResource(it.bg);
            ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
            ivIcon.setImageResource(it.icon);
            TextView tvContent = itemView.findViewById(R.id.tv_content);
            tvContent.setText(it.text);
            // Rows route through onClick; the bean in the tag is what handleOnClickItem reads the
            // id from.
            itemView.setOnClickListener(this);
            itemView.setTag(it);
            itemView.clearAnimation();
            itemView.startAnimation(mShowAnimation);
            mLayoutContent.addView(itemView);
        }

        mTvDesc.clearAnimation();
        mTvDesc.startAnimation(mShowAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_purpose_back:
                finish();
                overridePendingTransition(0, R.anim.exit_activity_alpha_anim);
                break;
            // Matches the inflated rows, whose root view carries this id.
            case R.id.identity_item_root:
                handleOnClickItem(v);
                break;
            case R.id.btn_save_occup:
                // Sends whatever id was last selected.
                handleSaveOccup(mCurrentChildPurpose);
                break;
            default:
                super.onClick(v);
        }
    }

    private void handleSaveOccup(int id) {
        Map<String, String> params = new HashMap<String, String>();
        String token = TokenStore.getToken(getApplicationContext());
        params.put("userId", AppState.userId);
        params.put("talk_token", token);
        // The id is sent as its decimal string, for example 7 becomes "7".
        params.put("occup", id + "");
        String url = ServerConfig.serverUrl + "/Experience/confirmOccup";
        postRequest(url, params, new JsonBizCallback<BaseResp<PurposeBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<PurposeBean> result) {
                // A null result gives the no-network toast. A successful result opens the course
                // screen, notifies SocialManager2 and finishes. Any other result shows the default
                // error hint.
                handleSaveResponse((BaseResp) result);
            }

            @Override
            public void onErrorBiz(int code, String msg) {
                // Any request error gives the same no-network toast as a null result.
                stopLoadingAnim();
                UiUtil.showToast("当前无网络..");
            }

            /**
             * 保存职业
             */
            public void handleSaveResponse(BaseResp<PurposeBean> result) {
                stopLoadingAnim();
                if (result == null) {
                    UiUtil.showToast("当前无网络..");
                    return;
                }
                if (result.isSuccessful()) {
                    CourseLauncher.launch(ChoiceIdentityActivity.this, 0);
                    SocialManager2.getInstance().notifyLogout(4099);
                    finish();
                } else {
                    showDefaultErrorHint();
                }
            }
        });
        // The analytics event is logged when the request is sent, whatever its outcome.
        MobclickAgent.onEvent(this, "ChooseRegistrationPurposes");
    }

    /**
     * 点击选项事件
     */
    private void handleOnClickItem(View v) {
        // Stops the scale effect on the previously picked row so only the new one animates.
        if (mLastClickView != null) {
            mLastClickView.clearAnimation();
        }
        mLastClickView = v;
        PurposeBean.PurposeItemBean it = (PurposeBean.PurposeItemBean) v.getTag();
        mCurrentChildPurpose = it.id;
        v.startAnimation(mScaleAnim);
        // Hiding the previous tick keeps at most one row marked as selected.
        if (mIvLastClickTag != null) {
            mIvLastClickTag.clearAnimation();
            mIvLastClickTag.setVisibility(View.GONE);
        }
        ImageView ivTag = v.findViewById(R.id.iv_choice_tag);
        ivTag.setVisibility(View.VISIBLE);
        ivTag.startAnimation(mAlphaAnimation);
        mIvLastClickTag = ivTag;
        mBtnSaveOccup.setEnabled(true);
        // After the first slide this call only restores the bar background and visibility, because
        // the button is already at offset 0.
        loadAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade-out exit as the back icon in onClick.
        overridePendingTransition(0, R.anim.exit_activity_alpha_anim);
    }

}
