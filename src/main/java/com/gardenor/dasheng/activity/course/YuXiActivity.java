/*
 * Shows a lesson's preview material in three tabs: words in a ViewPager of fragments, phrases in
 * one list and grammar points in another, each fetched per course through CourseApi on an
 * AsyncTask. init_View reads a course bean from the "course_pdf_url" extra, fills course_id and
 * the related fields, and starts WordLoadTask at once. The phrase and grammar tasks run only on
 * the first tap of their tab, guarded by isDuanyuOne and isGrammerOne. Each task stores its result
 * in an activity field in the background and reads it back in onPostExecute, which sets the
 * matching has* flag to "y" or "n"; later tab taps use that flag to choose between the content and
 * the empty view.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.adapter.course.DuanyuAdapter;
import com.gardenor.dasheng.adapter.course.GrammarAdapter;
import com.gardenor.dasheng.net.CourseApi;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.bean.LookLessionInfoBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 课程预习界面，分单词、短语、语法三部分展示
 */
public class YuXiActivity extends AbsBaseActivity implements View.OnClickListener {
    public final static String TAG = "YuXiActivity";

    /**
     * Holds the activity itself; loadWords passes it to CourseApi.getWords.
     */
    private Context mContext = YuXiActivity.this;

    private ViewPager viewPager;
    private TextView txtView_yuxi_danci;
    private TextView txtView_yuxi_duanyu;
    private TextView txtView_yuxi_yufa;
    private ListView list_duanyu_context;
    private ListView list_grammer_context;
    private RelativeLayout ll_word_viewpage;
    private LinearLayout ll_duanyu_content;
    private LinearLayout ll_grammer_context;
    private ImageView iv_yuxi_yufa;
    private ImageView iv_yuxi_duanyu;
    private ImageView iv_yuxi_danci;
    /**
     * Overwritten in getItem with each fragment the adapter builds, so it refers to the last one
     * created, not necessarily the page on screen.
     */
    private WordFragment mfragment1;

    ArrayList<String> titleList = new ArrayList<String>();
    private DuanyuAdapter myDuanyuAdapter;
    private GrammarAdapter myYuFaAdapter;
    private List<DuanYuBean> duanYus; // 列表集合，存放短语的
    private List<String> grammers;// 列表集合，存放语法知识的

    /**
     * Both stay "y" until their tab is first tapped, then flip to "n" before the load task starts.
     * Later taps reuse the stored result and never reload it, even when that first load failed.
     */
    private String isDuanyuOne = "y";
    private String isGrammerOne = "y";
    private LinearLayout ll_empty_context;
    ProgressBar pb_yuxi_bar; // 指示单词学习进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout(R.layout.activity_courmanager_yuxi));
        init_View();
    }

    List<KeyWordBean> yuxiWord = null;
    private String course_id = ""; // 课程的ID
    private String courseUrl = ""; // 课程的url
    private String appointID = ""; // 该节课的预约ID
    private String teaID = ""; // 老师ID
    private String mTag = "";  // 标记(如已约)
    private String isEvaluate = ""; // 是否评价
    /**
     * These start as "y" and are set only by the load tasks. Tapping the word tab before
     * WordLoadTask finishes therefore shows the pager, not the empty view.
     */
    private String hasWord = "y";
    private String hasDuanYu = "y";
    private String hasGrammer = "y";
    String strToken = "";
    /**
     * 1-based page number used as the progress value. The word tab syncs it to the pager page.
     */
    int mIndex = 1;

    /**
     * 初始化界面
     */
    public void init_View() {

        pb_yuxi_bar = (ProgressBar) findViewById(R.id.pb_yuxi_bar);
        txtView_yuxi_danci = (TextView) findViewById(R.id.txtView_yuxi_danci);
        txtView_yuxi_duanyu = (TextView) findViewById(R.id.txtView_yuxi_duanyu);
        txtView_yuxi_yufa = (TextView) findViewById(R.id.txtView_yuxi_yufa);

        ll_word_viewpage = (RelativeLayout) findViewById(R.id.ll_word_viewpage);
        ll_duanyu_content = (LinearLayout) findViewById(R.id.ll_duanyu_content);
        ll_grammer_context = (LinearLayout) findViewById(R.id.ll_grammer_context);
        ll_empty_context = (LinearLayout) findViewById(R.id.ll_empty_context);
        iv_yuxi_danci = (ImageView) findViewById(R.id.iv_yuxi_danci);
        iv_yuxi_duanyu = (ImageView) findViewById(R.id.iv_yuxi_duanyu);
        iv_yuxi_yufa = (ImageView) findViewById(R.id.iv_yuxi_yufa);

        viewPager = (ViewPager) findViewById(R.id.viewPager_yuxi_danci);
        // Keeps two pages on each side of the current word page alive, and leaves a 30-pixel gap
        // between pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(30);

        list_duanyu_context = (ListView) findViewById(R.id.list_duanyu_context);
        list_grammer_context = (ListView) findViewById(R.id.list_grammer_context);
        list_grammer_context = (ListView) findViewById(R.id.list_grammer_context);
        ScheduleCourListBean.ScheduleCourBean mCourManagerBean = null;
        LookLessionInfoBean lookLessionInfoBean = null;
        Intent intent = getIntent();
        // The extra may hold either of two bean types. Anything else, including no extra, matches
        // neither branch, leaves every id as "" and still reaches the word load with an empty
        // course_id.
        Serializable mSerialize = intent.getSerializableExtra("course_pdf_url");

        if (mSerialize instanceof ScheduleCourListBean.ScheduleCourBean) {
            mCourManagerBean = (ScheduleCourListBean.ScheduleCourBean) getIntent().getSerializableExtra("course_pdf_url");
            // Returning here skips the title, the tab setup, the listener registration and the
            // word load.
            if (mCourManagerBean == null)
                return;
            course_id = mCourManagerBean.courseID;
            courseUrl = mCourManagerBean.courseUrl;
            appointID = mCourManagerBean.appointId;
            teaID = mCourManagerBean.teaID;
            mTag = mCourManagerBean.tag;
            isEvaluate = mCourManagerBean.isEvaluate;

        } else if (mSerialize instanceof LookLessionInfoBean) {
            lookLessionInfoBean = (LookLessionInfoBean) getIntent().getSerializableExtra("course_pdf_url");
            if (lookLessionInfoBean == null)
                return;
            course_id = lookLessionInfoBean.courseId;
            courseUrl = lookLessionInfoBean.courseUrl;
            appointID = lookLessionInfoBean.appointId;
            teaID = lookLessionInfoBean.teaId;
            isEvaluate = lookLessionInfoBean.isEvaluate;
        }

        // The title depends only on whether mTag equals the booked marker.
        if ("已约".equals(mTag)) {
            initTitle(getResources().getDrawable(R.drawable.back_button), "课前预习");
        } else {
            initTitle(getResources().getDrawable(R.drawable.back_button), "课程预习");
        }

        LogUtil.d(TAG, "老预习接受到的mCourManagerBean-->" + mCourManagerBean + "lookLessionInfoBean=" + lookLessionInfoBean);

        // 初始化下面的选择器
        initSelector();
        // Marks the word tab as selected, since its data is the one loaded first.
        iv_yuxi_danci.setSelected(true);
        txtView_yuxi_danci.setSelected(true);
        /**
         * 单词初始化数据
         */
        new WordLoadTask().execute(new String[0]); // 词汇查询

        // 注册接口
        txtView_yuxi_danci.setOnClickListener(this);
        txtView_yuxi_duanyu.setOnClickListener(this);
        txtView_yuxi_yufa.setOnClickListener(this);
    }

    @Override
    protected void onTopLeftClicked() {
        MobclickAgent.onEvent(getApplicationContext(), "Prep", "返回");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtView_yuxi_danci:
                MobclickAgent.onEvent(getApplicationContext(), "Prep", "词汇");
                pb_yuxi_bar.setVisibility(View.VISIBLE);
                // Progress follows the pager's current page, but the bar is shown only on
                // the word tab.
                mIndex = viewPager.getCurrentItem() + 1;
                // Example: the pager on index 2 gives mIndex 3, so the bar shows 3 out of a max of
                // yuxiWord.size(). That max is set only in showWords.
                pb_yuxi_bar.setProgress(mIndex);
                // Stops and releases any playing audio before the tab switch. The field is nulled
                // so the next tab switch does not stop it a second time.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                initSelector();
                iv_yuxi_danci.setSelected(true);
                txtView_yuxi_danci.setSelected(true);
                if ("y".equals(hasWord)) {
                    ll_word_viewpage.setVisibility(View.VISIBLE);
                    ll_duanyu_content.setVisibility(View.GONE);
                    ll_grammer_context.setVisibility(View.GONE);
                    ll_empty_context.setVisibility(View.GONE);
                } else {
                    ll_word_viewpage.setVisibility(View.GONE);
                    ll_duanyu_content.setVisibility(View.GONE);
                    ll_grammer_context.setVisibility(View.GONE);
                    ll_empty_context.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtView_yuxi_duanyu:
                MobclickAgent.onEvent(getApplicationContext(), "Prep", "对话");
                pb_yuxi_bar.setVisibility(View.GONE);
                // Resets progress to the first page while the bar is hidden. The word tab
                // recomputes it from the pager when tapped again.
                mIndex = 1;
                pb_yuxi_bar.setProgress(mIndex);
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                initSelector();
                iv_yuxi_duanyu.setSelected(true);
                txtView_yuxi_duanyu.setSelected(true);
                // Shows the phrase container first. On the first tap DuanyuLoadTask then decides
                // what stays visible; on later taps hasDuanYu decides.
                ll_duanyu_content.setVisibility(View.VISIBLE);
                ll_word_viewpage.setVisibility(View.GONE);
                ll_empty_context.setVisibility(View.GONE);
                ll_grammer_context.setVisibility(View.GONE);
                if ("y".equals(isDuanyuOne)) {
                    isDuanyuOne = "n";
                    new DuanyuLoadTask().execute(new String[0]);
                } else {
                    if ("y".equals(hasDuanYu)) {
                        ll_word_viewpage.setVisibility(View.GONE);
                        ll_duanyu_content.setVisibility(View.VISIBLE);
                        ll_grammer_context.setVisibility(View.GONE);
                        ll_empty_context.setVisibility(View.GONE);
                    } else {
                        ll_word_viewpage.setVisibility(View.GONE);
                        ll_duanyu_content.setVisibility(View.GONE);
                        ll_grammer_context.setVisibility(View.GONE);
                        ll_empty_context.setVisibility(View.VISIBLE);
                        ll_word_viewpage.setVisibility(View.GONE);
                        ll_duanyu_content.setVisibility(View.GONE);
                        ll_grammer_context.setVisibility(View.GONE);
                        ll_empty_context.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.txtView_yuxi_yufa:
                MobclickAgent.onEvent(getApplicationContext(), "Prep", "语法");
                pb_yuxi_bar.setVisibility(View.GONE);
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                initSelector();
                iv_yuxi_yufa.setSelected(true);
                txtView_yuxi_yufa.setSelected(true);
                // Same pattern as the phrase tab. The grammar container shows until
                // GrammarLoadTask or hasGrammer picks content or the empty view.
                ll_word_viewpage.setVisibility(View.GONE);
                ll_grammer_context.setVisibility(View.VISIBLE);
                ll_duanyu_content.setVisibility(View.GONE);
                ll_empty_context.setVisibility(View.GONE);

                if ("y".equals(isGrammerOne)) {
                    isGrammerOne = "n";
                    new GrammarLoadTask().execute(new String[0]);
                } else {
                    if ("y".equals(hasGrammer)) {
                        ll_word_viewpage.setVisibility(View.GONE);
                        ll_duanyu_content.setVisibility(View.GONE);
                        ll_grammer_context.setVisibility(View.VISIBLE);
                        ll_empty_context.setVisibility(View.GONE);
                    } else {
                        ll_word_viewpage.setVisibility(View.GONE);
                        ll_duanyu_content.setVisibility(View.GONE);
                        ll_grammer_context.setVisibility(View.GONE);
                        ll_empty_context.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                // Ids other than the three tabs are passed on to AbsBaseActivity.
                super.onClick(v);
                break;
        }
    }

    /**
     * Clears the selected state of all three icons and labels. Each caller then selects exactly
     * one pair, so one tab is highlighted at a time.
     */
    public void initSelector() {
        iv_yuxi_yufa.setSelected(false);
        iv_yuxi_duanyu.setSelected(false);
        iv_yuxi_danci.setSelected(false);
        txtView_yuxi_yufa.setSelected(false);
        txtView_yuxi_duanyu.setSelected(false);
        txtView_yuxi_danci.setSelected(false);
    }

    private File mNewFile;

    private void getPDF(String mPdfUrl) {
        if (TextUtils.isEmpty(mPdfUrl)) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under CourManaYsActivity's simple name. onPause ends it under the
        // same name, so the start and end calls pair up.
        MobclickAgent.onPageStart(CourManaYsActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CourManaYsActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @SuppressWarnings("rawtypes")
    class GrammarLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoading(YuXiActivity.this);
        }

        @SuppressWarnings("unchecked")
        protected String loadGrammars(String... params) {
            try {
                // Runs on the background thread. Any exception leaves grammers null, which
                // showGrammars treats the same as an empty list.
                grammers = CourseApi.getGrammers(AppConfig.userId, course_id, YuXiActivity.this);
            } catch (Exception e) {
                grammers = null;
            }
            // Always returns null; showGrammars ignores its argument and reads the field.
            return null;
        }

        protected void showGrammars(String result) {
            DialogUtil.dismissLoading();
            // A null or empty list sets hasGrammer to "n", shows a toast and switches to the empty
            // view. Otherwise a fresh adapter is bound to the grammar list.
            if (grammers != null && grammers.size() > 0) {
                hasGrammer = "y";
                LogUtil.d(TAG, "语法内容..." + grammers.toString());
                myYuFaAdapter = new GrammarAdapter(YuXiActivity.this, grammers);
                list_grammer_context.setAdapter(myYuFaAdapter);
            } else {
                hasGrammer = "n";
                DialogUtil.showToast(YuXiActivity.this, "该节课没有对应的语法知识！");
                // 下面是初始化选择画面情况
                ll_duanyu_content.setVisibility(View.GONE);
                ll_word_viewpage.setVisibility(View.GONE);
                ll_grammer_context.setVisibility(View.GONE);
                ll_empty_context.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) passes the String[] itself as the varargs array, so this cast
            // succeeds.
            return loadGrammars((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showGrammars((String) result);
        }
    }

    @SuppressWarnings("rawtypes")
    class DuanyuLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoading(YuXiActivity.this);
        }

        @SuppressWarnings("unchecked")
        protected String loadDuanyus(String... params) {
            try {
                duanYus = CourseApi.getDuanYus(AppConfig.userId, course_id, YuXiActivity.this);
                // If getDuanYus returns null, toString throws here. The catch then logs the error
                // and sets duanYus to null, so showDuanyus shows the empty view.
                LogUtil.d(TAG, "duanYus返回的短语集合为：" + duanYus.toString());
            } catch (Exception e) {
                LogUtil.e(TAG, "获取短语集合时错误的原因为...：" + e.toString());
                duanYus = null;
            }
            return null;
        }

        protected void showDuanyus(String result) {
            DialogUtil.dismissLoading();
            if (duanYus != null && duanYus.size() > 0) {
                hasDuanYu = "y";
                // The adapter gets whatever player reference mMediaPlayer holds when the load
                // finishes.
                myDuanyuAdapter = new DuanyuAdapter(YuXiActivity.this, duanYus, mMediaPlayer);
                list_duanyu_context.setAdapter(myDuanyuAdapter);
            } else {
                // Same handling as grammar: a null or empty list sets the flag to "n", shows a
                // toast and the empty view.
                hasDuanYu = "n";
                DialogUtil.showToast(YuXiActivity.this, "该节课没有对应的词汇信息！");
                // 下面是初始化选择画面情况
                ll_duanyu_content.setVisibility(View.GONE);
                ll_word_viewpage.setVisibility(View.GONE);
                ll_grammer_context.setVisibility(View.GONE);
                ll_empty_context.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDuanyus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDuanyus((String) result);
        }
    }

    /**
     * Builds one WordFragment per word. FragmentPagerAdapter keeps created fragments in the
     * FragmentManager and calls getItem only for a position with no fragment yet.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        private List<KeyWordBean> words;// 使用集合将单词传递过来

        public MyViewPagerAdapter(FragmentManager fm, List<KeyWordBean> wordsi) {
            super(fm);
            this.words = wordsi;
        }

        @Override
        public Fragment getItem(int position) {
            int allpage = words.size();
            // position runs from 0 to size() - 1, and each fragment also receives the total count.
            KeyWordBean word = words.get(position);
            mfragment1 = new WordFragment(word, position, allpage);
            return mfragment1;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        /**
         * 不显示页面标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null means no page titles are shown.
            return null;
        }
    }

    /**
     * True only for the first WordLoadTask run. That run uses the start animation and logs the
     * vocabulary event; any later run shows the loading dialog instead.
     */
    private boolean mIsFistOnpen = true;

    @SuppressWarnings("rawtypes")
    class WordLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            if (mIsFistOnpen) {
                // Negating true sets the flag to false, so this branch runs once.
                mIsFistOnpen = !mIsFistOnpen;
                MobclickAgent.onEvent(getApplicationContext(), "Prep", "词汇");
                startLoadingAnim();
            } else {
                DialogUtil.showLoading(YuXiActivity.this);
            }
        }

        @SuppressWarnings("unchecked")
        protected String loadWords(String... params) {
            try {
                yuxiWord = CourseApi.getWords(AppConfig.userId, course_id, mContext);
            } catch (Exception e) {
                LogUtil.e(TAG, "yuxiActivity 中获取单词集合错误的原因为..." + e.toString());
                yuxiWord = null;
                // Sets the flag early on failure. showWords sets it to "n" again because yuxiWord
                // is null.
                hasWord = "n";
            }
            return null;
        }

        protected void showWords(String result) {
            Logger.i(TAG, "走MyTask这里了吗");
            DialogUtil.dismissLoading();
            // Dismisses both indicators, because onPreExecute may have shown either one.
            stopLoadingAnim();
            // A null or empty list shows the empty view instead of the pager.
            if (yuxiWord != null && yuxiWord.size() > 0) {
                hasWord = "y";
                // Example: 12 words with mIndex 1 start the bar at 1 of 12.
                pb_yuxi_bar.setMax(yuxiWord.size());// yuxiWord.size()总的待学习单词数量
                pb_yuxi_bar.setProgress(mIndex);
                MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), yuxiWord);
                viewPager.setAdapter(adapter);

                // The listener is built with this WordLoadTask instance, not the activity.
                viewPager.setOnPageChangeListener(new WordPageChangeListener(this));
            } else {
                hasWord = "n";
                DialogUtil.showToast(YuXiActivity.this, "该节课没有相应的单词信息！");
                // 下面是初始化选择画面情况
                ll_duanyu_content.setVisibility(View.GONE);
                ll_word_viewpage.setVisibility(View.GONE);
                ll_empty_context.setVisibility(View.VISIBLE);
                ll_grammer_context.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadWords((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always null; showWords reads yuxiWord instead.
            showWords((String) result);
        }
    }
}
