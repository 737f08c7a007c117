/*
 * Shows a full-screen red-packet prompt for a UserSampleRep with two buttons. One shares the
 * packet; the other declines it or, when the sample says so, forwards it to classmates. The
 * constructor sizes the window to the display, sets the layout, binds the texts and a background
 * image read from a local file path, and records a page-view event. onClick sends analytics
 * events, then starts a share through SocialShareHelper, forwards a HongBaoBean through
 * DensityUtil.forwardToClass, or reports the drop to the server on a background thread.
 */
package com.gardenor.dasheng.achievement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.HongBaoBean;
import com.gardenor.dasheng.bean.UserSampleRep;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.SocialShareHelper;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.FileUtil2;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

public class HongBaoDialog extends Dialog implements View.OnClickListener {


    private TextView dropButton;
    private TextView pickButton;//分享
    private ImageView bgImage;
    private UserSampleRep sample;
    private Activity activity;
    private String imagePath = "";
    private final ShareManager shareManager;

    /**
     * path may be empty, which selects the bundled background. It must not be null, because
     * bindViews calls length() on it.
     */
    public HongBaoDialog(Activity context, int theme, UserSampleRep userSample,
                         String path) {
        super(context, theme);
        shareManager = new ShareManager(context);
        this.activity = context;
        this.sample = userSample;
        this.imagePath = path;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        Window window = getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = metrics.widthPixels;
        attrs.height = metrics.heightPixels;
        window.setAttributes(attrs);

        setContentView(R.layout.dialog_hongbao);
        bindViews();
        SystemBarHelper.setDialogAdapt(getWindow());
        DataCollect.onPvEvent(activity, "pop_up_hongbao");
    }

    private void bindViews() {
        bgImage = (ImageView) findViewById(R.id.hongbao_bg);
        dropButton = (TextView) findViewById(R.id.tv_hongbao_no);
        pickButton = (TextView) findViewById(R.id.tv_hongbao_ok);
        // Texts from the server replace the layout's default labels only when they are non-empty.
        if (!TextUtils.isEmpty(sample.hongBaoDropTxt)) {
            dropButton.setText(sample.hongBaoDropTxt);
        }
        if (!StringUtil.isEmpty(sample.hongBaoPickTxt)) {
            pickButton.setText(sample.hongBaoPickTxt);
        }
        pickButton.setTextColor(Color.parseColor("#ff7d00"));
        dropButton.setTextColor(Color.parseColor("#888888"));
        // A file that fails to decode is treated as damaged: everything in the red-packet
        // directory is deleted and the bundled background is used.
        if (imagePath.length() > 0) {
            Bitmap bit = BitmapFactory.decodeFile(imagePath);
            if (bit != null) {
                bgImage.setImageBitmap(bit);
            } else {
                Log.i("hongbao", "文件已损坏 >>>>>>> ");
                FileUtil2.deleteAllFilesIn(FileUtil2.HONGBAO_DIR);
                bgImage.setBackgroundResource(R.drawable.hongbao_dialog_bg);
            }
        }else {
            bgImage.setBackgroundResource(R.drawable.hongbao_dialog_bg);
        }
        pickButton.setOnClickListener(this);
        dropButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hongbao_no:
                // The dialog is dismissed before the branch, so both outcomes run after it closes.
                MobclickAgent.onEvent(activity, "Geiqianyebu");
                dismiss();
                // A hongBaoToClass value of "1" forwards the packet to classmates instead of
                // dropping it. Any other value, including null, reports a drop.
                if (TextUtils.equals(sample.hongBaoToClass, "1")) {//转赠班级同学
                    MobclickAgent.onEvent(activity, "Redpop", "转送班级同学");
                    HongBaoBean bean = new HongBaoBean();
                    bean.title = "";
                    // The bean reuses the sample's share picture, text and link, with an empty
                    // title.
                    bean.imgUrl = sample.share_hb_pic;
                    bean.id =DensityUtil.parseInt(sample.hongBaoTipsId,0);
                    bean.shareContent = sample.share_hb_context;
                    bean.targetUrl = sample.share_hb_link;
                    DensityUtil.forwardToClass(bean, activity);
                } else {
                    MobclickAgent.onEvent(activity, "Redpop", "给钱也不要");
                    reportTip(activity, sample.hongBaoTipsId);
                }
                break;
            case R.id.tv_hongbao_ok:
                MobclickAgent.onEvent(activity, "Redpop", "分享领红包");
                MobclickAgent.onEvent(activity, "Fenxiandehongbao");
                // The share call gets the link, text, picture, tips id and packet id, and the
                // dialog closes once the call is made.
                new SocialShareHelper(activity).share(sample.share_hb_link,sample.share_hb_context,sample.share_hb_pic,sample.hongBaoTipsId, sample.hongbaoId);
                dismiss();
                break;
        }


    }

    /**
     * Static and run on a new thread so the server report doesn't block the caller. No result is
     * returned or checked.
     */
    public static void reportTip(final Context context, final String tipsId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserDao.dropHongbao(context, tipsId);
            }
        }).start();
    }
}
