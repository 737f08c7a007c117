/*
 * Shows an evaluation form for one teacher. It reads the teacher, appointment and course ids from
 * the launching intent, fetches the option set from the server, and builds a yes/no question,
 * groups of selectable tags and a comment box from that set. Choosing yes or no swaps in that
 * answer's option list, rebuilds the tag groups and points an arrow at the chosen answer; tag taps
 * update a shared selected count and apply per-group radio or multi-select limits. The submit
 * button's state is recomputed after every answer, tag or text change. Submitting gathers selected
 * values per group, checks required groups and posts them with the answer; on success it opens the
 * success screen, posts an EventBus event and finishes with a result.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.service.ServiceCenterActivity;
import com.gardenor.dasheng.bean.RecommendTeaResp;
import com.gardenor.dasheng.bean.SelectInfo;
import com.gardenor.dasheng.bean.TeacherEvaluateBean;
import com.gardenor.dasheng.bean.event.EvaluateStateEvent;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.view.ArrowLine;
import com.gardenor.dasheng.view.BaseTalkTopbar;
import com.gardenor.dasheng.view.MyTextView;
import com.gardenor.dasheng.view.RecommendLayout;
import com.gardenor.dasheng.view.ScrollListenerView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatButton;

/**
 * Serves as the single click listener for both answer animations, the submit and back buttons and
 * every generated tag view, and dispatches on view type and id in onClick.
 */
public class EvaluateTeacherNewActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Filled from the server's continusClass.param and used in addEvaluate as the request key
     * whose value is "1" for yes and "0" for no.
     */
    String mSelectKey = "";//最后一排选项参数

    @BindView(R.id.scrollview)
    ScrollListenerView scrollview;
    @BindView(R.id.tv_tip)
    TextView tvTip;//答案提示文案
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.ani_yes)
    LottieAnimationView aniYes;//是
    @BindView(R.id.tv_yes)
    TextView tvYes;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.ani_no)
    LottieAnimationView aniNo;
    @BindView(R.id.arrow_line)
    ArrowLine arrowLine;
    @BindView(R.id.tv_tag_tip)
    TextView tvTagTip;
    @BindView(R.id.tv_feedbak)
    TextView tvFeedbak;//如果对服务不满意
    @BindView(R.id.btn_go_pay)
    SkinCompatButton btSubmit;//提交按钮
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.iv_tea_collect)
    ImageView ivTeaCollect;//老师收藏
    @BindView(R.id.tv_collect_num)
    TextView tvCollectNum;
    @BindView(R.id.fl_tag_container)
    LinearLayout llTagContainer;//标签容器
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.iv_tea_avatar)
    TalkImageView ivTeaAvatar;//老师头像
    @BindView(R.id.image_share)
    ImageView imageShare;//分享
    @BindView(R.id.topbar)
    BaseTalkTopbar topbar;
    @BindView(R.id.tv_name)
    TextView tvName;//老师名称
    @BindView(R.id.ll_ani_yes)
    LinearLayout llAniYes;//是动画
    @BindView(R.id.et_comment)
    EditText etComment;//输入框

    /**
     * Width-to-height ratio of the header area, used by caculateSize to derive the header height
     * from the screen width.
     */
    static final float HEADER_SCALE = 2.69f;


    /**
     * Set by checkTeacherTag to the tag layout of the group whose param is "tags"; onClick reads
     * its visibility to decide whether rebuilt groups should animate in.
     */
    RecommendLayout mrlTeacher;//特色标签容器
    /**
     * Matched case-insensitively against SelectInfo.selectType in checkSelect to pick
     * single-choice behaviour inside a group.
     */
    private static String SELECT_ONE = "radio";
    /**
     * Marks multi-choice groups, where maxNum caps how many tags of one group can be selected.
     */
    private static String SELECT_MANY = "select";

    /**
     * Read from intent extras in initData; teacherId must be non-empty or the screen closes at
     * once.
     */
    String teacherId, appointId, courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks views up in the content view, so it has to follow the layout being set;
        // initView then relies on the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_evaluate_new));
    }

    private void initView() {
        // Hides the top bar's right-hand area while keeping its space in the layout.
        findViewById(R.id.ll_right).setVisibility(View.INVISIBLE);
        aniYes.setOnClickListener(this);
        aniNo.setOnClickListener(this);
        addScrollViewListener();
        // Tapping the form background makes the container focusable and takes focus from the
        // comment box, then hides the keyboard; returning false lets the touch continue to other
        // handlers.
        llContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llContainer.setFocusable(true);
                llContainer.setFocusableInTouchMode(true);
                llContainer.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        btSubmit.setOnClickListener(this);
        // Stays disabled until updateSubmit sees an answer chosen; see updateSubmit for the exact
        // rule.
        btSubmit.setEnabled(false);
        ivBack.setOnClickListener(this);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // With "no" chosen, typing or clearing text can enable or disable submit, so every
            // edit re-runs the check with the current tag count.
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmit(selectTagCount);
            }
        });
        // Replaces the bound tvTitle with the top bar's own title view; the scroll listener reads
        // tvTitle only when scrolling, so it fades this view.
        tvTitle = topbar.findViewById(R.id.tv_title);
        tvTitle.setText("评价");
        tvTitle.setAlpha(0f);
        // Lets the comment box scroll its own text: while a finger is down or moving, ancestors
        // are asked not to steal the gesture, and the request is released on ACTION_UP.
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // keep the parent from intercepting while the comment box is being touched
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Repeated on each move event because a parent may reset the disallow flag between
                // events.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Header size depends only on screen width, so it is fixed once here and not on layout
        // changes.
        caculateSize(HEADER_SCALE);
    }

    @Override
    public void initData() {
        super.initData();
        // Extra keys must match those written by openEvaluateTeacherNew.
        teacherId = getIntent().getStringExtra("mTeaID");
        appointId = getIntent().getStringExtra("appointId");
        courseId = getIntent().getStringExtra("courseId");
        if (TextUtils.isEmpty(teacherId)) {
            finish();
            return;
        }
        getData(teacherId);
    }

    private void getData(String teaId) {

        // Posts teacherId and the current user's id; the request is tagged with this class so it
        // can be grouped with the screen's other requests.
        PostRequest post = OkGo.<BaseResp<TeacherEvaluateBean>>post(ServerConfig.serverUrl + "/Evaluation/getEvaluationOptions").params("teacherId", teaId)
                .params("userId", AppState.userId).tag(getClass());
        post.execute(new JsonBizCallback<BaseResp<TeacherEvaluateBean>>() {

            @Override
            public void onSuccessBiz(BaseResp<TeacherEvaluateBean> baseResp) {
                handleEvaluateResponse(baseResp);
            }

            public void handleEvaluateResponse(BaseResp<TeacherEvaluateBean> evaluateBeanBaseResp) {

                // Only business code 1 with a non-null payload is treated as success; any other
                // response shows the same load error as a failed request.
                if (evaluateBeanBaseResp.code == 1 && evaluateBeanBaseResp.res != null) {
                    setUIData(evaluateBeanBaseResp.res);
                } else {
                    showErrorHint("数据加载出错");
                }
            }

            @Override
            public void onErrorBiz(int bizCode, String msg) {
                showErrorHint("数据加载出错");
            }
        });
    }

    /**
     * Fills the header and answer texts from the response, stores each answer's follow-up option
     * list on its animation view, and builds the first tag groups; any missing options,
     * continusClass or option list stops with the default error hint.
     */
    private void setUIData(TeacherEvaluateBean res) {
        TeacherEvaluateBean.OptionsBean optionsBean = res.options;
        if (optionsBean == null) {
            showDefaultErrorHint();
            return;
        }
        //老师资料
        ivTeaAvatar.setImageUri(optionsBean.teaPic, R.drawable.tea);
        tvName.setText(optionsBean.teaName);
        tvTip.setText(optionsBean.showText);
        //下面的每个选择
        TeacherEvaluateBean.OptionsBean.ContinusClassBean continusClassBean = optionsBean.continusClass;
        if (continusClassBean == null) {
            showDefaultErrorHint();
            return;
        }
        // This key later carries the yes/no answer when submitting.
        mSelectKey = continusClassBean.param;
        List<TeacherEvaluateBean.OptionsBean.ContinusClassBean.ContinusOptionBean> lists = continusClassBean.getList();
        if (lists == null) {
            showDefaultErrorHint();
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            TeacherEvaluateBean.OptionsBean.ContinusClassBean.ContinusOptionBean optionBean = lists.get(i);
            if (optionBean == null) continue;
            // An option with value 1 is the "yes" answer; any other value, including a second or
            // unknown one, is written to the "no" side, so the last such option wins.
            if (optionBean.value == 1) {//是
                tvYes.setText(optionBean.showText);
                tvYes.setTag(optionBean);
                //是对应的点中的提示语
                aniYes.setTag(R.id.tag_secend, optionBean.selectText);
            } else {
                tvNo.setText(optionBean.showText);
                tvNo.setTag(optionBean);
                //否对应的点中的提示语
                aniNo.setTag(R.id.tag_secend, optionBean.selectText);
            }
        }

        // The plain view tag on each animation holds the option list to rebuild when that answer
        // is chosen; onClick casts v.getTag() back to this list.
        aniNo.setTag(optionsBean.paramsStop);
        aniYes.setTag(optionsBean.paramsContinue);
        // Builds the "continue" groups without animation; because neither answer is selected yet,
        // checkTeacherTag hides the "tags" group and the arrow and tip.
        setTagsData(optionsBean.paramsContinue, false);
        //如果对服务不满意
        setComplaintText("如果你对服务不满意，");
    }

    /**
     * A null list leaves the current groups untouched; otherwise all group views are removed and
     * rebuilt in list order. Entries of type "textarea" configure the comment box instead of
     * adding a group.
     */
    private void setTagsData(List<TeacherEvaluateBean.OptionsBean.ParamsBean> lists, boolean hasAni) {
        if (lists != null) {
            llTagContainer.removeAllViews();
            for (int i = 0; i < lists.size(); i++) {
                TeacherEvaluateBean.OptionsBean.ParamsBean paramsBean = lists.get(i);
                // Stores the textarea's param under tag_third so evaluate knows which request key
                // the comment text goes under.
                if (!TextUtils.isEmpty(paramsBean.type) && paramsBean.type.equals("textarea")) {
                    etComment.setHint(paramsBean.defaultValue);
                    SelectInfo selectInfo = new SelectInfo();
                    selectInfo.param = paramsBean.param;
                    etComment.setTag(R.id.tag_third, selectInfo);
                } else
                    setGroupData(paramsBean, hasAni);
            }
        }
    }

    /**
     * Running total of selected tags across all groups; onClick resets it to 0 when the answer
     * changes, since the groups are rebuilt unselected, and updateSubmit uses it for the "no"
     * case.
     */
    int selectTagCount;

    /**
     * Several sub-groups can share one rlTags layout; each tag's SelectInfo records its own group
     * key, which checkSelect and getGroupData use to keep them apart.
     */
    private void addTags(List<TeacherEvaluateBean.ExtraBean> lists, RecommendLayout rlTags, View divide, boolean hasAni) {
        if (lists == null) return;
        for (int i = 0; i < lists.size(); i++) {
            TeacherEvaluateBean.ExtraBean optionBean = lists.get(i);
            // Sub-groups that are null or have no item list are skipped entirely, so
            // checkTeacherTag is not run for them.
            if (optionBean == null || optionBean.list == null) continue;
            // Runs once per sub-group on the same root, so the visibility set for the last
            // sub-group is what remains.
            checkTeacherTag(divide, hasAni, optionBean.param);
            for (int j = 0; j < optionBean.list.size(); j++) {
                TeacherEvaluateBean.OptionsBean.ParamsBean.ItemBean tagBean = optionBean.list.get(j);
                if (tagBean == null) continue;
                //单个老师标签
                MyTextView tv = new MyTextView(this);
                // Horizontal padding 13dp and vertical 11dp; each tag's 12dp corner icon marks it
                // as selected.
                int padding = DensityUtil.dip2px(13.0F);
                int padding_v = DensityUtil.dip2px(11.0F);
                //点中的标志
                tv.setCornerDrawables(0, 0, 0, R.drawable.icon_select);
                tv.setCornerHeight(DensityUtil.dip2px(12.0F));
                tv.setCornerWidth(DensityUtil.dip2px(12.0F));
                tv.setBackground(getResources().getDrawable(R.drawable.tea_filter_bg_new));
                tv.setPadding(padding, padding_v, padding, padding_v);
                tv.setTag(tagBean);
                tv.setText(tagBean.showText);
                LevelLogger.debug("EvaluateTeacher", "添加的表现的文字：" + tagBean.showText);
                rlTags.addView(tv);
                // Sets 10dp spacing between tags in both directions; repeated for each tag with
                // the same values.
                rlTags.setSpacing(DensityUtil.dip2px(10.0F), DensityUtil.dip2px(10.0F));
                //标记文案
                SelectInfo selectInfo = new SelectInfo();
                selectInfo.maxNum = optionBean.maxNum;
                selectInfo.selectType = optionBean.type;
                selectInfo.group = optionBean.param;
                selectInfo.isRequired = optionBean.isRequired;

                selectInfo.value = tagBean.value;
                selectInfo.title = optionBean.title;
                // tag_third holds the SelectInfo while the plain tag still holds the item bean set
                // above.
                tv.setTag(R.id.tag_third, selectInfo);
                //添加可选点击事件
                tv.setOnClickListener(EvaluateTeacherNewActivity.this);
            }
        }
    }

    /**
     * 计算选择，和规则比较
     */
    private void checkSelect(SelectInfo tag, RecommendLayout rlTags, View view, int max) {
        view.isSelected();
        //同组中其他已选中的个数
        int count = 0;
        // Walks every tag in the same layout. For radio groups it deselects other selected tags of
        // the group and toggles the tapped one, so tapping a selected radio tag clears it. For
        // select groups it only counts the other selected tags of the group.
        for (int i = 0; i < rlTags.getChildCount(); i++) {
            View subView = rlTags.getChildAt(i);
            SelectInfo selectInfo = (SelectInfo) subView.getTag(R.id.tag_third);
            if (selectInfo != null) {
                // The group check keeps radio handling to the tapped tag's own group when several
                // groups share one layout.
                if (tag.selectType.equalsIgnoreCase(SELECT_ONE) && tag.group.equals(selectInfo.group)) {
                    if (view != subView) {
                        if (tag.group.equals(selectInfo.group)) {// 同组
                            if (subView.isSelected()) {
                                subView.setSelected(false);
                                selectTagCount--;
                            }
                        }
                    } else {
                        // The tapped radio tag is toggled here inside the loop; the select-type
                        // branch after the loop does not touch it because the type differs.
                        view.setSelected(!view.isSelected());
                        if (view.isSelected()) {
                            selectTagCount++;
                        } else {
                            selectTagCount--;
                        }
                    }
                }

                // Counts only other selected tags, so the tapped tag's own state does not affect
                // the limit check.
                if (tag.selectType.equalsIgnoreCase(SELECT_MANY)) {
                    if (tag.group.equals(selectInfo.group)) {// 同组
                        if (view != subView)
                            if (subView.isSelected())
                                count++;
                    }
                }
            }
        }

        // A selected tag is always cleared; an unselected tag is selected only while fewer than
        // max others are selected. Example: max 2 with two others selected gives count 2, which is
        // not below 2, so the toast "最多选择2个标签" shows. A max of 0 never allows selection.
        if (tag.selectType.equals(SELECT_MANY)) {
            if (view.isSelected()) {
                view.setSelected(false);
                selectTagCount--;
            } else {
                if (count<max){
                    view.setSelected(true);
                    selectTagCount++;
                }else {
                    UiUtil.showToast2(this,("最多选择"+max)+"个标签");
                }
            }
        }
        LevelLogger.debug("EvaluateTeacher", "选择的标签的额总数：" + selectTagCount);
        // Re-evaluates the submit button with the updated total after every tag tap.
        updateSubmit(selectTagCount);
    }

    /**
     * Each group inflates its own item_evaluate_new, added to the container before its tags are
     * filled in.
     */
    private void setGroupData(final TeacherEvaluateBean.OptionsBean.ParamsBean paramsBean, boolean hasAni) {
        if (paramsBean == null) return;
        View root = LayoutInflater.from(this).inflate(R.layout.item_evaluate_new, null);
        llTagContainer.addView(root);
        //分割线
        View line = root.findViewById(R.id.line);
        TextView tvTitle = root.findViewById(R.id.tv_title);
        RecommendLayout rlTags = root.findViewById(R.id.rl_tags);
        tvTitle.setText(paramsBean.title);
        // The inflated root is passed on so checkTeacherTag can change the whole group's
        // visibility.
        addTags(paramsBean.list, rlTags, root, hasAni);
    }

    /**
     * Only the group with param "tags" is special: its divider and title are hidden, its layout is
     * remembered in mrlTeacher, and it is shown, animated in or hidden depending on whether an
     * answer is chosen.
     */
    private void checkTeacherTag(View view, boolean hasAni, String param) {
        View line = view.findViewById(R.id.line);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        RecommendLayout rlTags = view.findViewById(R.id.rl_tags);
        if (TextUtils.equals(param, "tags")) {
            line.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            mrlTeacher = rlTags;
            // Before any answer the "tags" layout and the arrow and tip are hidden, which is how
            // the first load from setUIData looks.
            if (shouldShowTeacherTags()) {
                // When animating, the whole group is made INVISIBLE so it still gets laid out and
                // gets a height that expandAni can grow to.
                if (hasAni) {
                    view.setVisibility(View.INVISIBLE);
                    setVisibleWithAni(view);
                } else {
                    rlTags.setVisibility(View.VISIBLE);
                    setTeacherView(View.VISIBLE);
                }
            } else {
                rlTags.setVisibility(View.GONE);
                setTeacherView(View.GONE);
            }
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    //是否点中，可以出表现标签
    private boolean shouldShowTeacherTags() {
        // True once either answer has been tapped; onClick keeps the two mutually exclusive.
        return aniNo.isSelected() || aniYes.isSelected();
    }

    /**
     * Defers the expand animation until a layout pass gives the view a non-zero height; passes
     * with height 0 keep the listener registered.
     */
    private void setVisibleWithAni(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getHeight() > 0) {
                    // removeOnGlobalLayoutListener only exists from API 16, so older devices use
                    // the earlier name of the same call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // The listener is removed before animating, so later layout passes, including
                    // those the animation itself causes, do not start it again.
                    expandAni(view);
                }
            }
        });
    }

    /**
     * Grows the view's layout height from 0 to the height it has at call time over 300ms, so the
     * view must already have been laid out. The height then stays fixed at that pixel value.
     */
    private void expandAni(final View view) {
        final int finalHeight = view.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, finalHeight);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
                // Arrow, tip and the view itself are made visible only when the last value is
                // reached; a view passed in INVISIBLE takes up growing space but shows nothing
                // until then.
                if (animatedValue == finalHeight) {
                    setTeacherView(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Starts this screen for a result; on a successful submit it returns RESULT_OK with the
     * boolean extra "isEvaluate".
     */
    public static void openEvaluateTeacherNew(Activity activity, String mTeaID, String appointId, String courseId, int requestCode) {
        Intent intent = new Intent(activity, EvaluateTeacherNewActivity.class);
        intent.putExtra("mTeaID", mTeaID);
        intent.putExtra("appointId", appointId);
        intent.putExtra("courseId", courseId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The top bar starts fully transparent with a hidden divider; scrolling then fades bar,
     * divider and title together.
     */
    private void addScrollViewListener() {
        final View divider = topbar.getDivider();
        topbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        if (divider != null)
            divider.setAlpha(0);
        scrollview.setScrollViewListener(new ScrollListenerView.ScrollViewListener() {
            @Override
            public void onScrollChanged2(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Progress is the scroll offset over the distance from header height to top bar
                // height, clamped to 0..1. Example: header 600px and bar 150px give 450; at y =
                // 225 progress is 0.5 and the background alpha becomes (int) 127.5 = 127.
                int scrolledY = Math.abs(y);
                float scrollHeight = (float) rlHeader.getHeight() - topbar.getHeight();
                float per = scrolledY / scrollHeight;
                per = per < 0 ? 0f : (per > 1 ? 1f : per);
                tvTitle.setAlpha(per);
                if (divider != null) {
                    divider.setAlpha(per);
                }
                // The bar stays white and only its alpha changes, reaching fully opaque once the
                // header has scrolled under the bar.
                topbar.setBackgroundColor(Color.argb((int) (255 * per), 255, 255, 255));
            }
        });
    }

    //设置服务不满意时的投诉文字
    private void setComplaintText(String perString) {
        // Appends the three-character "去投诉" to the given lead-in and makes only those last three
        // characters a link to the service center.
        if (TextUtils.isEmpty(perString)) return;
        String preString = perString;
        String string = preString + "去投诉";
        SpannableString spanString = new SpannableString(string);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(EvaluateTeacherNewActivity.this, ServiceCenterActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_FD9209));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        // Offsets length - 3 to length cover exactly the appended "去投诉".
        spanString.setSpan(span, string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFeedbak.setText(spanString);
        // Without LinkMovementMethod a ClickableSpan in a TextView receives no taps.
        tvFeedbak.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The arrow line and the tip under the answers are always shown or hidden together.
     */
    private void setTeacherView(int visibility) {
        arrowLine.setVisibility(visibility);
        tvTagTip.setVisibility(visibility);
    }

    /**
     * Points the arrow at whichever answer is selected; with neither selected the arrow keeps its
     * last position.
     */
    private void setLineArrow() {
        if (aniYes.isSelected()) {
            arrowLine.setmPos(getAniPer(aniYes));
        }
        if (aniNo.isSelected()) {
            arrowLine.setmPos(getAniPer(aniNo));
        }
    }

    //获取在行上的位置
    private float getAniPer(View view) {
        // Before layout the arrow width is 0, so 0 is returned instead of dividing by zero.
        if (arrowLine.getWidth() == 0) return 0f;
        int[] direction = new int[2];
        view.getLocationOnScreen(direction);
        // Uses screen coordinates and treats the arrow line as starting at its left margin from
        // the screen edge. Example: view at x 100, width 200 gives centre 200; with margin 20 and
        // arrow width 900 the position is 180 / 900 = 0.2.
        int viewMid = direction[0] + view.getWidth() / 2 - ((LinearLayout.LayoutParams) arrowLine.getLayoutParams()).leftMargin;
        float per = (float) (viewMid) / arrowLine.getWidth();
        return per;
    }

    /**
     * Returns null after a toast if no answer is chosen or a required group has no selection;
     * otherwise one map from group key to comma-joined values, gathered from every group layout.
     */
    private HashMap<String, String> getSelectedParams() {

        if (!aniYes.isSelected() && !aniNo.isSelected()) {
            UiUtil.showToast2(this, "请选择是否还想继续约这个老师");
            return null;
        }
        int subCount = llTagContainer.getChildCount();
        // If no child holds an rl_tags RecommendLayout, an empty map is returned and
        // evaluate still sends the answer.
        HashMap<String, String> params = new HashMap<>();
        // The same map is passed through every group, so values for a group key that appears in
        // more than one layout are appended together.
        for (int i = 0; i < subCount; i++) {
            View nochild = llTagContainer.getChildAt(i);
            ViewGroup rlTags = nochild.findViewById(R.id.rl_tags);
            if (rlTags instanceof RecommendLayout) {
                // A null from getGroupData means a toast was already shown, so collection stops at
                // the first failing group.
                params = getGroupData((RecommendLayout) rlTags, params);
                if (params == null) {
                    return null;
                }
            }
        }
        return params;
    }

    /**
     * Appends each selected tag's value plus a comma under its group key, e.g. selected values 3
     * and 5 give "3,5,". Then every group whose flag is required must have a value, or a toast
     * names it and null is returned.
     */
    private HashMap<String, String> getGroupData(RecommendLayout rlTags, HashMap<String, String> params) {
        HashMap<String, Boolean> checkMap = new HashMap<>();
        HashMap<String, String> promiteMap = new HashMap<>();
        //params 是要传的group和选择的value的拼接
        int subCount = rlTags.getChildCount();
        for (int j = 0; j < subCount; j++) {
            View child = rlTags.getChildAt(j);
            if (child instanceof MyTextView) {
                MyTextView tv = ((MyTextView) child);
                SelectInfo info = (SelectInfo) tv.getTag(R.id.tag_third);
                // All tags of one group carry the same rules, so overwriting per tag leaves one
                // required flag and one title per group.
                checkMap.put(info.group, info.isRequired);
                promiteMap.put(info.group, info.title);
                if (tv.isSelected()) {
                    String value = params.get(info.group);
                    if (value == null)
                        value = "";
                    String tmpValue = value + info.value + ",";
                    params.put(info.group, tmpValue);
                }
            }
        }
        for (Map.Entry<String, Boolean> entry : checkMap.entrySet()) {
            String value = params.get(entry.getKey());
            if (checkMap.get(entry.getKey())) {//必选
                // A required group with no selection but an empty title passes the check without a
                // toast.
                if (TextUtils.isEmpty(value)) {
                    String title = promiteMap.get(entry.getKey());
                    if (!TextUtils.isEmpty(title)) {
                        UiUtil.showToast2(this, title + "必选一个");
                        return null;
                    }
                }
            }
        }
        return params;
    }

    private void addEvaluate(HashMap<String, String> params, String userId, String teacherId, final String appointId, String isAttr) {
        UiUtil.showLoading(this);
        // Sends user, teacher and appointment ids, the yes/no answer under the server-given key
        // mSelectKey, then every collected group value and the comment.
        PostRequest post = OkGo.<BaseResp<RecommendTeaResp>>post(ServerConfig.serverUrl + "/Evaluation/addEvaluation").params("userId", userId)
                .params("teacherId", teacherId)
                .params("appointId", appointId)
                .params(mSelectKey, aniYes.isSelected() ? "1" : "0").params(params);
        post.execute(new JsonBizCallback<BaseResp<RecommendTeaResp>>() {

            @Override
            public void onSuccessBiz(BaseResp<RecommendTeaResp> baseResp) {
                handleAddResponse(baseResp);
            }

            public void handleAddResponse(BaseResp<RecommendTeaResp> evaluateRes) {
                UiUtil.dismissLoading();
                // Success needs code 1 and a recommended teacher in the payload; otherwise "评价失败"
                // is shown and the screen stays open.
                if (evaluateRes.code == 1 && evaluateRes.res != null && evaluateRes.res.recommendTeacher != null) {
                    UiUtil.showToast2(EvaluateTeacherNewActivity.this, "评价成功");
                    EvaluateSuccessNewActivity.openEvaluateSuccessNew(evaluateRes.res.recommendTeacher, teacherId, EvaluateTeacherNewActivity.this);
                    // Other screens learn of the finished evaluation through this event and
                    // through the AppState flags set next, which request a lesson reload.
                    EventBus.getDefault().post(new EvaluateStateEvent(appointId, courseId, teacherId, true));
                    AppState.needReloadLessons = true;
                    AppState.changedScheduleDate = "";
                    // Sets the result before finish so the caller of openEvaluateTeacherNew
                    // receives it.
                    Intent intent = new Intent();
                    intent.putExtra("isEvaluate", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    UiUtil.showToast2(EvaluateTeacherNewActivity.this, "评价失败");
                }
            }

            @Override
            public void onErrorBiz(int bizCode, String msg) {
                UiUtil.dismissLoading();
                UiUtil.showToast2(EvaluateTeacherNewActivity.this, msg);
            }
        });
    }

    /**
     * 评价
     */
    public void evaluate() {
        // Validation comes first, so a missing answer or required group is reported even when
        // offline.
        HashMap<String, String> params = getSelectedParams();
        if (params == null) return;
        if (!NetUtil.isNetworkAvailable(this)) {
            UiUtil.showToast2(this, "网络错误");
            return;
        }
        // The comment is added only if a textarea option was configured and the box is non-empty,
        // under that option's param.
        SelectInfo selectTag = (SelectInfo) etComment.getTag(R.id.tag_third);
        if (selectTag != null && !TextUtils.isEmpty(etComment.getText()))
            params.put(selectTag.param, etComment.getText().toString());

        // The answer is also written into the request inside addEvaluate through mSelectKey.
        addEvaluate(params, AppState.userId, teacherId, appointId, aniYes.isSelected() ? "1" : "0");
    }

    /**
     * Rule: no answer means disabled; "yes" is always enough; "no" also needs at least one
     * selected tag or some comment text.
     */
    private void updateSubmit(int selectTagCount) {
        if (!aniYes.isSelected() && !aniNo.isSelected()) {
            btSubmit.setEnabled(false);
            return;
        }
        if (aniYes.isSelected()) {
            btSubmit.setEnabled(true);
            return;
        }
        //选的否
        if (aniNo.isSelected()) {
            // With "no", tag count 0 and an empty box, submit is disabled again, e.g. after
            // clearing the last tag or the last character.
            if (selectTagCount > 0 || etComment.getText().length() > 0) {
                btSubmit.setEnabled(true);
                return;
            } else {
                btSubmit.setEnabled(false);
                return;
            }
        }
        btSubmit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Generated tags are handled before the id switch; only tags inside a RecommendLayout with
        // a SelectInfo react.
        if (v instanceof MyTextView) {
            SelectInfo selectInfo = (SelectInfo) v.getTag(R.id.tag_third);
            if (selectInfo == null) return;
            if (v.getParent() instanceof RecommendLayout)//可选标签的父布局
                checkSelect(selectInfo, (RecommendLayout) v.getParent(), v, selectInfo.maxNum);
        } else
            switch (v.getId()) {
                case R.id.ani_yes:
                case R.id.ani_no:
                    // Tapping the already selected answer does nothing, so its groups and
                    // selections are not rebuilt.
                    if (v == aniNo && aniNo.isSelected())
                        return;
                    if (v == aniYes && aniYes.isSelected())
                        return;
                    //选择的标签的个数清零
                    this.selectTagCount = 0;
                    // Both answers are cleared and only the tapped one is selected, keeping them
                    // mutually exclusive for shouldShowTeacherTags and updateSubmit.
                    aniNo.setSelected(false);
                    aniYes.setSelected(false);
                    v.setSelected(true);
                    // Runs with the count already at 0, so after choosing "no" submit is enabled
                    // only if the comment box already has text.
                    updateSubmit(selectTagCount);
                    String promiteTip = "";
                    // The chosen answer's animation plays and the other is stopped and rewound to
                    // its first frame; the tip text comes from the answer's selectText stored
                    // under tag_secend.
                    if (aniYes.isSelected()) {
                        aniYes.playAnimation();
                        if (aniNo.isAnimating())
                            aniNo.cancelAnimation();
                        aniNo.setFrame(0);
                        promiteTip = (String) aniYes.getTag(R.id.tag_secend);
                    } else if (aniNo.isSelected()) {
                        aniNo.playAnimation();
                        if (aniYes.isAnimating())
                            aniYes.cancelAnimation();
                        aniYes.setFrame(0);
                        promiteTip = (String) aniNo.getTag(R.id.tag_secend);
                    }
                    tvTagTip.setText(promiteTip);
                    List<TeacherEvaluateBean.OptionsBean.ParamsBean> lists = (List<TeacherEvaluateBean.OptionsBean.ParamsBean>) v.getTag();
                    //第一次加载不需要动画
                    boolean hasAni = mrlTeacher == null || mrlTeacher.getVisibility() == View.VISIBLE ? false : true;
                    // Animation is used only when an earlier "tags" layout exists and is not
                    // visible, i.e. on the first answer after the initial hidden load; switching
                    // between answers later shows groups at once.
                    setTagsData(lists, hasAni);
                    // mrlTeacher now points at the layout just rebuilt; if it ended up GONE it is
                    // shown and grown with expandAni.
                    if (mrlTeacher != null && mrlTeacher.getVisibility() == View.GONE) {
                        mrlTeacher.setVisibility(View.VISIBLE);
                        expandAni(mrlTeacher);
                    }
                    // Runs after rebuilding so the arrow follows the newly selected answer.
                    setLineArrow();
                    break;
                // The submit button's id is btn_go_pay; evaluate does its own validation.
                case R.id.btn_go_pay:
                    evaluate();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
            }
    }
    /**
     * 计算背景区域的大小
     */
    private void caculateSize(float ratio) {
        // A non-positive ratio would give an invalid height, so the header keeps its layout size.
        if (ratio <= 0) return;
        int width = DisplayUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = rlHeader.getLayoutParams();
        // Height is screen width over the ratio plus dip2px(29). Example: 1080px width gives 1080
        // / 2.69 = 401.49, cast to 401; if dip2px(29) returns 87 the header is 488px tall and as
        // wide as the screen.
        layoutParams.height = (int) (width / ratio) + DensityUtil.dip2px(29.0F);
        layoutParams.width = width;
        rlHeader.setLayoutParams(layoutParams);
    }

    /**
     * 将scrollview的上边距设为状态栏高度
     */
    private void setScrollviewMagin() {
        int statusBarHeight = SystemBarHelper.getStatusBarHeight(this);
        // The cast requires the scroll view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollview.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        scrollview.setLayoutParams(layoutParams);
    }

}
