/*
 * Shows a reminder screen for one scheduled course passed in the intent: teacher avatar, reminder
 * text, a countdown to the start time and action buttons. Which button appears depends on how near
 * the start is and on the class type. Inside the last hour the enter-classroom button shows.
 * Otherwise a preview button or, for class type 13, an exercise download/view button shows.
 * Entering goes through a confirmation in DensityUtil that receives this activity as its
 * ConfirmListener. onConfirm then copies the course into ClassroomParams and launches the
 * classroom. onResume refreshes the exercise label, and dealUmeng reports how many minutes before
 * start the screen was opened.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.MyCountDownView;

import java.lang.ref.WeakReference;

/**
 * 开课提醒
 */
public class ACRemindActivity extends AbsBaseActivity implements DensityUtil.ConfirmListener{
    
    private static final String TAG = "ACRemindActivity";
    Button btn_in_class;
    ImageView remind_tea_pic;//老师头像
    TextView tv_after_time;//距离上课时间
    TextView tv_tea_remindu; // 课程提醒名字:
    Button btn_remind_preview;//预习
    Button bt_acRemind_back;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Read from the "course_pdf_url" extra and may be null. In that case generic text is shown,
     * and the preview, avatar and confirm actions do nothing.
     */
    ScheduleCourBean mScheduleCourBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_remind);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(500)).build();
        // 找控件
        remind_tea_pic = (ImageView) findViewById(R.id.remind_tea_pic);
        bt_acRemind_back = (Button) findViewById(R.id.bt_acRemind_back);
        tv_after_time = (TextView) findViewById(R.id.tv_after_time);
        tv_tea_remindu = (TextView) findViewById(R.id.tv_tea_remindu);
        btn_remind_preview = (Button) findViewById(R.id.btn_remind_preview);
        btn_in_class = (Button) findViewById(R.id.btn_in_class);
        //倒计时
        RelativeLayout rl_yydetail_countdown = (RelativeLayout) findViewById(R.id.rl_yydetail_countdown);
        // 从intent中获取数据
        mScheduleCourBean = (ScheduleCourBean) getIntent().getSerializableExtra("course_pdf_url");

        if(mScheduleCourBean != null){
            long startCourseTime = DateTimeUtil.parseDateTime(mScheduleCourBean.courseTimeStart);
            long currentTime = System.currentTimeMillis();

            long timeBefore = startCourseTime - currentTime;

            // Example: start 14:00, now 13:20 gives timeBefore = 2,400,000 ms, which is under
            // 3,600,000, so only the enter button shows. A past start (negative value) falls to
            // the else branch.
            if(timeBefore > 0 && timeBefore < 60 * 60 * 1000){ //一小时以内
                btn_remind_preview.setVisibility(View.GONE);
                btn_in_class.setVisibility(View.VISIBLE);
            }else{
                // Outside that hour, class type 13 offers its exercise file. Other types offer a
                // preview only when isPreview is not "0".
                if(mScheduleCourBean.classTypeId != 13){
                    if(!"0".equals(mScheduleCourBean.isPreview)){
                        btn_remind_preview.setVisibility(View.VISIBLE);
                        btn_remind_preview.setText("课程预习");
                    }else{
                        btn_remind_preview.setVisibility(View.GONE);
                    }
                }else{
                    if(TextUtils.isEmpty(mScheduleCourBean.exerciseUrl)){
                        btn_remind_preview.setVisibility(View.GONE);
                    }else{
                        // Only the label changes here, so the button keeps whatever visibility the
                        // layout gave it. The label depends on whether the file is already in the
                        // download directory.
                        boolean isDownLoaded = DownloadManager.getInstance().isDownloaded(mScheduleCourBean.exerciseUrl, DownloadTask.DOWNLOAD_DIR);
                        btn_remind_preview.setText(isDownLoaded ? "查看练习" : "下载练习");
                    }
                    
                }
            }
            tv_tea_remindu.setText(mScheduleCourBean.teaName + "外教提醒您:");
            tv_after_time.setText("距上课时间还有");
        }else{
            tv_tea_remindu.setText("Lingoland外教提醒您:");
            tv_after_time.setText("距上课时间还有");
        }
        // 老师头像
        if(mScheduleCourBean != null){
            imageLoader.displayImage(mScheduleCourBean.teaPic, remind_tea_pic, options);
        }
        // Starts at the current time so the countdown has an end even if parsing below fails.
        long endCourseTime = System.currentTimeMillis();
        LevelLogger.info(TAG, "当前long....... " + endCourseTime);
        
        // Any exception, including a null course, is only logged and leaves endCourseTime at now.
        // This uses a different parser from the visibility check above, with an explicit pattern.
        try {
            String time = mScheduleCourBean.courseTimeStart;
            endCourseTime = DateUtil.parseToMillis(time, "yyyy-MM-dd HH:mm:ss");
            LevelLogger.info(TAG, "约课long....... " + endCourseTime);
        } catch (Exception e) {
            LevelLogger.info(TAG, "时间转换出错的原因为....... " + e.toString());
        }
        // 倒计时
        final MyCountDownView mCountDownView = new MyCountDownView(this);
        // When the view reports zero it shows an in-progress message. When it reports the class
        // ended it shows a completion message and hides the enter button. The one-hour and reset
        // events are ignored.
        mCountDownView.setClockListener(new MyCountDownView.ClockListener() {

            @Override
            public void onCountdownZero() {
                mCountDownView.setText("上课进行中...");
            }

            @Override
            public void onClassEnded() {
                mCountDownView.setText("恭喜你，又完成了一节课！");
                btn_in_class.setVisibility(View.GONE);
            }

            @Override
            public void onOneHourLeft() {
            }

            @Override
            public void onCountdownReset() {
            }
        });
        mCountDownView.setTextColor(this.getResources()
                .getColor(R.color.main_wordyellow_color));
        mCountDownView.setTextSize(18);
        mCountDownView.setEndTime(endCourseTime);
        rl_yydetail_countdown.addView(mCountDownView);

        // All four buttons share this activity's onClick, which dispatches on view id.
        btn_remind_preview.setOnClickListener(this);
        remind_tea_pic.setOnClickListener(this);
        btn_in_class.setOnClickListener(this);
        bt_acRemind_back.setOnClickListener(this);   // 返回上一界面
        // Runs once per creation, using the same start time as the countdown.
        dealUmeng();
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the download state on every return to the screen, so the label switches to
        // view after an exercise finished downloading elsewhere.
        if(mScheduleCourBean != null && mScheduleCourBean.classTypeId == 13){
            if(TextUtils.isEmpty(mScheduleCourBean.exerciseUrl)){
                btn_remind_preview.setVisibility(View.GONE);
            }else{
                boolean isDownLoaded = DownloadManager.getInstance()
                        .isDownloaded(mScheduleCourBean.exerciseUrl,
                                DownloadTask.DOWNLOAD_DIR);
                btn_remind_preview.setText(isDownLoaded ? "查看练习" : "下载练习");
            }
        }
    }


    @Override
    public void onClick(View view) {

        // The base class handler runs first for every click, before the id switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_acRemind_back: // 返回上一界面
                finish();
                break;
            case R.id.btn_remind_preview:   // 预习
                if(mScheduleCourBean == null){
                    break;
                }
                // Both preview paths need a network connection; without one only a toast is shown.
                // Other class types open the course preview, and type 13 opens the exercise PDF
                // from exerciseUrl.
                if(NetUtil.checkNet(this)){
                    if(mScheduleCourBean.classTypeId != 13){
                        String usePoint = mScheduleCourBean.usePoint;
                        DensityUtil.openPreview(this, mScheduleCourBean);
                    }else{
                        DensityUtil.openPreviewPdf(this, mScheduleCourBean.exerciseUrl, "查看教材");
                    }
                }else{
                    UiUtil.showToast2(this, "网络已断开，请重新连接后尝试");
                }

                break;
            case R.id.remind_tea_pic:   // 老师头像
                
                // Class type 13 has no teacher detail page here. Other types open it with the
                // teacher id under "coll_tea_id".
                if(mScheduleCourBean != null && mScheduleCourBean.classTypeId != 13){
                    //点击老师头像直接跳到老师详情页
                    Intent intent=new Intent(ACRemindActivity.this,TeacherDetailActivity.class);
                    intent.putExtra("coll_tea_id", mScheduleCourBean.teaID);
                    startActivity(intent);
                    super.onClick(view);
                }
               
                break;
            case R.id.btn_in_class:     // 进入教室
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Intoclassroomtype", "课程准备页");
                // Weak references keep the pending confirmation from holding this activity alive;
                // the answer comes back through onConfirm.
                DensityUtil.confirmEnterFromRemind(new WeakReference<Activity>(this),
                        new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this));
                break;
            default:
                super.onClick(view);
                break;
        }
    }


    @Override
    public void onConfirm(int btnIndex) {
        
        // btnIndex is not consulted: any confirmation launches the classroom, unless the course is
        // missing.
        ClassroomParams params = new ClassroomParams();
        ScheduleCourBean bean = mScheduleCourBean;
        if(bean==null){
            return;
        }
        
        params.classTypeId = bean.classTypeId;
        params.teaPic = bean.teaPic;
        params.appointId = bean.appointId;
        params.courseId = bean.courseID;
        params.roomId = bean.roomId;
        params.teaName = bean.teaName;
        params.courseName = bean.courseNameLesson;
        params.bbsIsVideo = bean.bbsIsVideo;
        params.courseTimeStart = bean.courseTimeStart;
        params.courseTimeEnd = bean.courseTimeEnd;
        params.courseUrl = bean.courseUrl;
        ClassLauncher.launch(params, this);
        
    }
    
    /**
     * 按距上课的分钟数上报进入教室的时间段
     */
    private void dealUmeng() {

        // Buckets are (30,60], (10,30], (5,10], (0,5] and (-25,0] minutes. Values outside them,
        // including a failed parse, send no event.
        long amuch = getEndTime();
        if (amuch > 30 && amuch <= 60) {
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(),
                    "Intoclassroomtime", "课前30-60分钟");

        } else if (amuch > 10 && amuch <= 30) {
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(),
                    "Intoclassroomtime", "课前10-30分钟");

        } else if (amuch > 5 && amuch <= 10) {
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(),
                    "Intoclassroomtime", "课前5-10分钟");

        } else if (amuch > 0 && amuch <= 5) {
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(),
                    "Intoclassroomtime", "课前5分钟内");

        } else if (amuch > -25 && amuch <= 0) {
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(),
                    "Intoclassroomtime", "课中");

        }
    }
    /**
     * 距上课开始还有的分钟数
     */
    public long getEndTime(){
        // Stays 0 when parsing fails, which makes the result a large negative number that matches
        // no bucket.
        long timeBefore = 0;
        try {
            String time = mScheduleCourBean.courseTimeStart;
            timeBefore = DateUtil.parseToMillis(time, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        // Integer division truncates toward zero, then 1 is added. Example: start 14:00:00, now
        // 13:45:30 gives 870,000/60,000 = 14, plus 1 = 15. Ten and a half minutes after start
        // gives -10 + 1 = -9.
        long mytime = (timeBefore - currentTime) / (60 * 1000) + 1;
        return mytime;
    }

}
