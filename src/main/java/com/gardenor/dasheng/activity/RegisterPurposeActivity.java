/*
 * Shows a list of purpose choices fetched from the server, and once the user taps one, animates
 * the screen away and opens ChoiceIdentityActivity with the chosen item. initData and refresh
 * start the loading animation and call queryData. Its callback stops that animation and then
 * either builds one MyTextView per item through handleBuildLayout or shows the default error hint.
 * Item views send taps to onClick, and handleClickItem uses mLastItemView so that only the latest
 * tap is shown as selected. onResume makes the description and list visible again after they were
 * hidden for navigation, and a logout listener held from init to onDestroy closes the screen.
 */
package com.gardenor.dasheng.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.PurposeBean;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.view.MyTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterPurposeActivity extends AbsBaseActivity {

    /**
     * Key under which the tapped PurposeBean.PurposeItemBean is passed to ChoiceIdentityActivity.
     */
    public static final String EXTRA_PURPOSE = "purpose";
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ll_content)
    ViewGroup mLayoutContent;

    /**
     * Items from the last response that reached handleBuildLayout; null until then.
     */
    List<PurposeBean.PurposeItemBean> mList = null;
    /**
     * Item tapped most recently, so the next tap can clear its selected state and animation.
     */
    private View mLastItemView;

    private Animation mScaleAnim;

    /**
     * Shared by every item and the description; its listener, set in handleClickItem, starts the
     * navigation.
     */
    private Animation mHideAnim;

    /**
     * 12dp converted to pixels once, used as the bottom margin under each item.
     */
    private static final int ITEM_SPACE = DensityUtil.dip2px(12.0F);

    private final SocialManager2.LogoutListener mCallBack = new SocialManager2.LogoutListener() {
        @Override
        public void onLogout(int reason) {
            // The isFinishing check keeps a logout from calling finish on a screen that is already
            // closing.
            if (isFinishing()) {
                return;
            }
            finish();
        }
    };

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_purpose_register));
    }

    @Override
    public void init() {
        super.init();
        ButterKnife.bind(this);
        mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.register_purpose_anim);
        mHideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_view_anim);
        // Registered here and removed in onDestroy, so the listener lives only as long as this
        // activity.
        SocialManager2.getInstance().addLogoutListener(mCallBack);
        MobclickAgent.onEvent(this, "RegistrationPurposes");
    }

    @Override
    public void initData() {
        super.initData();
        // The animation is stopped in the request callback on both the success path and the error
        // path.
        startLoadingAnim();
        queryData();
    }

    /**
     * 处理数据，构建UI
     * @param bean
     */
    private void handleBuildLayout(PurposeBean bean){
        // A null bean leaves the screen as it is: no items and no error hint.
        if(bean ==null){
            return;
        }
        mTvDesc.setText(bean.title);
        mList = bean.list;
        // A null or empty list shows the default error hint. Otherwise each item gets full width,
        // wrap-content height, the ITEM_SPACE bottom margin and the background resource from its
        // bg field.
        if(mList!=null && mList.size()>0){
            for(PurposeBean.PurposeItemBean purposeItemBean:mList){
                MyTextView myTextView = buildItem(purposeItemBean);
                //添加item的间距
                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = ITEM_SPACE;
                myTextView.setLayoutParams(layoutParams);
                myTextView.setBackgroundResource(purposeItemBean.bg);
                mLayoutContent.addView(myTextView);
            }
        }else{
            showDefaultErrorHint();
        }
    }

    /**
     * 获取体验课目的列表
     */
    private void queryData() {
        // The request body carries the user id from AppState and the token from TokenStore.
        Map<String, String> map = new HashMap<>();
        String token = TokenStore.getToken(getApplicationContext());
        map.put("userId", AppState.userId);
        map.put("talk_token", token);
        postRequest(ServerConfig.serverUrl + "/Experience/getOccupList", map,
                new JsonBizCallback<BaseResp<PurposeBean>>() {

                    @Override
                    public void onSuccessBiz(BaseResp<PurposeBean> object) {
                        handleResponse(object);
                    }

                    @Override
                    public void onErrorBiz(int retCode, String retMsg) {
                        stopLoadingAnim();
                        showDefaultErrorHint();
                    }

                    // Items are built only when the response is non-null, isSuccessful returns
                    // true and res is non-null. Every other case shows the error hint, and the
                    // spinner is stopped first on all paths.
                    public void handleResponse(BaseResp<PurposeBean> response) {
                        stopLoadingAnim();
                        if(response ==null){
                            showDefaultErrorHint();
                            return;
                        }
                        if (response.isSuccessful() && response.res != null) {
                            handleBuildLayout(response.res);
                        } else {
                            showDefaultErrorHint();
                        }
                    }
                });
    }

    @Override
    protected void refresh() {
        super.refresh();
        startLoadingAnim();
        queryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // DensityUtil.isFastDoubleClick drops a rapid second tap so the item handling doesn't
            // run twice. Any other view id goes to the base class.
            case R.id.tv_purpose_item:
                if (DensityUtil.isFastDoubleClick()) {
                    return;
                }
                handleClickItem(v);
                break;
            default:
                super.onClick(v);
        }
    }


    /**
     * 处理条目点击，动画结束后跳转
     * @param v
     */
    private void handleClickItem(View v){
        // Unselects the previous item and stops its animation before the new one is marked.
        if (mLastItemView != null) {
            mLastItemView.setSelected(false);
            mLastItemView.clearAnimation();
        }
        mLastItemView = v;
        v.setSelected(true);
        MyTextView myTextView = (MyTextView) v;
        myTextView.fadeIn(myTextView.getBottomRightDrawable());
        v.startAnimation(mScaleAnim);
        // hide all items
        int childCount = mLayoutContent == null ? 0 : mLayoutContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MyTextView textView = (MyTextView) mLayoutContent.getChildAt(i);
            textView.clearAnimation();
            textView.startAnimation(mHideAnim);
        }
        mTvDesc.clearAnimation();
        mTvDesc.startAnimation(mHideAnim);
        // When the hide animation ends, the item is read back from v's tag (set in buildItem).
        // Nothing happens if the activity is finishing. Otherwise both views are made INVISIBLE,
        // which keeps their layout, and the next screen starts with no transition; onResume shows
        // them again.
        mHideAnim.setAnimationListener(new AnimationFactory() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                PurposeBean.PurposeItemBean bean = (PurposeBean.PurposeItemBean) v.getTag();
                if(isFinishing()){
                    return;
                }
                mTvDesc.setVisibility(View.INVISIBLE);
                mLayoutContent.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(RegisterPurposeActivity.this, ChoiceIdentityActivity.class);
                intent.putExtra(EXTRA_PURPOSE,bean);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Build View
     * @return
     */
    private MyTextView buildItem(PurposeBean.PurposeItemBean purposeItemBean){
        // The view is inflated without a parent, which is why handleBuildLayout sets its layout
        // params explicitly. The tag holds the bean that the click handler reads back.
        MyTextView view = (MyTextView) LayoutInflater.from(this).inflate(R.layout.activty_purpose_item,null);
        view.setOnClickListener(this);
        view.setText(purposeItemBean.text);
        view.setTag(purposeItemBean);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTvDesc != null) {
            mTvDesc.setVisibility(View.VISIBLE);
        }
        if (mLayoutContent != null) {
            mLayoutContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty body: pressing Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocialManager2.getInstance().removeLogoutListener(mCallBack);
    }
}
