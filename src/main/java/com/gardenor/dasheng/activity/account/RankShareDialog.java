/*
 * Shows a full-screen dialog with the user's rank card for one of five rank categories and shares
 * an image of that card. The constructor sizes the window to the display, sets up avatar loading
 * options and inflates the layout. It then calls initViews, which fills the texts and picks the
 * background and title color by rankIndex. Every click, including cancel, first captures the card
 * once, hands the bitmap to ShareManager and only then routes by view id. The id picks a share
 * platform or dismisses the dialog. The captured bitmap is cached in a field and written to
 * share.png.
 */
package com.gardenor.dasheng.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.zxing.ZXingUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.RankListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.share.QQVersionChecker;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ScreenshotUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享排名对话框
 * 
 */
public class RankShareDialog extends Dialog implements android.view.View.OnClickListener {

    private ImageView bgImage;
    private TextView rankTypeText, myNumberText, myRankNumberText, myRankNameText, myRankValueText, cancelText;
    /**
     * Both arrays are read at rankIndex - 1, so slots 0 to 4 belong to ranks 1 to 5.
     */
    private int[] bgResIds = new int[5];
    private int[] colorResIds = new int[5];
    private RankListBean rankBean;
    /**
     * One-based category number; any value outside 1 to 5 makes the array reads in initViews throw
     * ArrayIndexOutOfBoundsException.
     */
    private int rankIndex;
    private Activity activity;
    private RelativeLayout shareLayout, shareBgLayout;
    private RelativeLayout myRankLayout;
    private ImageView myRankPhoto;
    private LinearLayout friendLayout, qqLayout, wechatLayout, weiboLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String rankUnit = "";// 排行类型标题
    private Spannable valueSpannable;

    // 分享相关
    private final ShareManager shareManager;
    private SocializeListeners.SnsPostListener shareListener;

    public static final int dialogStyle = R.style.share_dialog;

    public RankShareDialog(final Activity activity, int theme, int rankIndex, RankListBean rankBean) {
        super(activity, theme);

        shareManager = new ShareManager(activity);

        bgResIds[0] = R.drawable.rank_share_bg1;
        bgResIds[1] = R.drawable.rank_share_bg2;
        bgResIds[2] = R.drawable.rank_share_bg3;
        bgResIds[3] = R.drawable.rank_share_bg4;
        bgResIds[4] = R.drawable.rank_share_bg5;
        colorResIds[0] = R.color.rank1_color;
        colorResIds[1] = R.color.rank2_color;
        colorResIds[2] = R.color.rank3_color;
        colorResIds[3] = R.color.rank4_color;
        colorResIds[4] = R.color.rank5_color;
        this.rankBean = rankBean;
        this.rankIndex = rankIndex;
        this.activity = activity;
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        Window window = getWindow();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are the full display size in pixels, so the dialog covers the whole
        // screen.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;

        window.setAttributes(lp);

        imageLoader = ImageLoader.getInstance();
        // A missing, empty or failed avatar URL shows rank_no_photo in each case, and a corner
        // radius of 500 px makes avatars up to 1000 px across render as circles.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.rank_no_photo)
                .showImageForEmptyUri(R.drawable.rank_no_photo).showImageOnFail(R.drawable.rank_no_photo)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(500)).build();
        setContentView(R.layout.share_rank_dialog);
        // The views only exist once setContentView has inflated the layout, so initViews has to
        // follow it.
        initViews();
    }

    /**
     * 设置分享监听器
     * 
     * @param listener
     */
    public void setShareListener(SocializeListeners.SnsPostListener listener) {
        shareListener = listener;
    }

    /**
     * Null until the first click; after that the same bitmap is returned, so later changes to the
     * card are not captured again.
     */
    private Bitmap shareBitmap;

    /**
     * Screenshots the ll_rank_content view on first use only and returns the cached result on
     * every later call.
     */
    private Bitmap captureShareBitmap() {
        View contentView = findViewById(R.id.ll_rank_content);
        if (shareBitmap == null) {
            shareBitmap = ScreenshotUtil.capture(contentView);
            // The QR panel is added only when DensityUtil.isQrShareEnabled() is true and
            // AppState.userBuyState equals "buy". Because recycle is true, the raw screenshot is
            // recycled and the field is replaced by the composed bitmap.
            if (DensityUtil.isQrShareEnabled() && TextUtils.equals(AppState.userBuyState, "buy")) {
                // 购买过的, 增加分享二维码
                shareBitmap = composeShareImage(shareBitmap, true);
            }
            // The returned path is ignored; the file is rewritten only when the cache is first
            // filled.
            saveBitmap(shareBitmap, "share");
        }

        return shareBitmap;
    }

    /**
     * 组合分享图片
     */
    private Bitmap composeShareImage(Bitmap srcBitmap, boolean recycle) {
        // 源图片为空,直接返回
        if (srcBitmap == null || srcBitmap.isRecycled())
            return srcBitmap;
        RankListBean bean = rankBean;
        // 图片链接为空,直接返回
        if (bean == null || TextUtils.isEmpty(bean.shareUrl))
            return srcBitmap;

        // The output is 240 dp taller than the source. Each translate moves the text baseline
        // down: first line at h+30 dp, second at h+48 dp, QR top at h+60 dp, QR bottom at h+197
        // dp, last line at h+222 dp, leaving 18 dp below. RGB_565 has no alpha, so the #f9f9f9
        // fill sits under any transparent pixels of the screenshot.
        int w = srcBitmap.getWidth(), h = srcBitmap.getHeight();
        Bitmap dstBitmap = Bitmap.createBitmap(w, h + DensityUtil.dpToPx(240), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawColor(Color.parseColor("#f9f9f9"));
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.translate(0, h + DensityUtil.dpToPx(30));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources()
                .getDisplayMetrics());
        paint.setTextSize(textSizePx);
        // With CENTER alignment, drawing at x = w / 2 centers each line horizontally, and y = 0 is
        // the baseline at the current translated origin.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
        String text = AppState.userNickName + "赠送了您学霸大礼包";
        canvas.drawText(text, w / 2, 0, paint);
        canvas.translate(0, DensityUtil.dpToPx(18));
        text = "仅限1天内有效";
        canvas.drawText(text, w / 2, 0, paint);
        canvas.translate(0, DensityUtil.dpToPx(12));
        int codeWidth = DensityUtil.dpToPx(137);
        Bitmap qrBitmap = ZXingUtil.createBitmap(bean.shareUrl, codeWidth, codeWidth);
        // A left edge of (w - codeWidth) / 2 centers the 137 dp QR code; for example, w = 720 and
        // codeWidth = 274 gives 223.
        canvas.drawBitmap(qrBitmap, (w - codeWidth) / 2, 0, null);
        canvas.translate(0, codeWidth + DensityUtil.dpToPx(25));
        text = "长按识别二维码领取礼包";
        canvas.drawText(text, w / 2, 0, paint);
        // The source is recycled only after it has been drawn into dstBitmap; the caller must not
        // touch srcBitmap afterwards.
        if (recycle)
            srcBitmap.recycle();

        return dstBitmap;
    }

    /**
     * Writes fileName.png into demoapp/LOG on external storage when it is mounted, or under the
     * data directory otherwise, and overwrites any existing file. Exceptions are only printed, and
     * the path is returned either way, so callers cannot tell whether the write succeeded.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "demoapp"
                    + File.separator + "LOG";
        } else {
            path = Environment.getDataDirectory().getAbsolutePath() + File.separator + "demoapp" + File.separator
                    + "LOG";
        }
        File tempDir = new File(path);
        if (!tempDir.exists()) {
            tempDir.mkdirs(); // 文件夹不存在则创建它
        }

        File f = new File(tempDir, fileName + ".png");

        FileOutputStream out = null;
        try {
            // createNewFile returns false when the file already exists; the stream below truncates
            // it anyway.
            f.createNewFile();
            out = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return f.getAbsolutePath();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // RankingListActivity's mRankUnitArr, mRankTypeArr and mUnitArr are all indexed with
        // rankIndex - 1, the same as the local arrays.
        rankUnit = RankingListActivity.mRankUnitArr[rankIndex - 1];
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        rankTypeText = (TextView) findViewById(R.id.tv_rank_type);
        rankTypeText.setText(RankingListActivity.mRankTypeArr[rankIndex - 1]);
        myNumberText = (TextView) findViewById(R.id.tv_my_number);
        myNumberText.setText(rankBean.rank);
        rankTypeText.setTextColor(activity.getResources().getColor(colorResIds[rankIndex - 1]));

        shareLayout = (RelativeLayout) findViewById(R.id.rl_rank_share);
        shareBgLayout = (RelativeLayout) findViewById(R.id.rl_share_bg);
        myRankLayout = (RelativeLayout) findViewById(R.id.rank_my);
        myRankPhoto = (ImageView) findViewById(R.id.my_rank_photo);
        myRankNumberText = (TextView) findViewById(R.id.my_rank_number);
        myRankNameText = (TextView) findViewById(R.id.my_rank_name);
        myRankValueText = (TextView) findViewById(R.id.my_rank_value);
        bgImage.setBackgroundResource(bgResIds[rankIndex - 1]);
        friendLayout = (LinearLayout) findViewById(R.id.rank_share_friend_layout);
        qqLayout = (LinearLayout) findViewById(R.id.rank_share_qq_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.rank_share_wechat_layout);
        weiboLayout = (LinearLayout) findViewById(R.id.rank_share_weibo_layout);
        cancelText = (TextView) findViewById(R.id.share_cancel);
        myRankNumberText.setText(rankBean.rank);
        myRankNameText.setText(rankBean.userName);
        // The result reads "unit: value suffix"; for example, "Time: 12 h" has length 10.
        myRankValueText.setText(rankUnit + ": " + rankBean.value + " "
                + RankingListActivity.mUnitArr[rankIndex - 1]);
        imageLoader.displayImage(rankBean.headPic, myRankPhoto, displayOptions);
        String myRankText = myRankValueText.getText().toString();
        int ss = myRankText.length();
        // Tracing "Time: 12 h": the start is 4 + 1 = 5 and the end is 10 - 1 = 9. The span [5, 9)
        // covers " 12 ", so the value and its surrounding spaces are enlarged and only the last
        // character of the suffix stays normal size.
        highlightValue(myRankText, rankUnit.length() + 1, ss - 1);
        friendLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Replaces the plain text with a copy in which characters from startIndex up to, but not
     * including, endIndex are drawn 1.5 times larger.
     */
    private void highlightValue(String value, int startIndex, int endIndex) {
        valueSpannable = new SpannableString(value);
        valueSpannable.setSpan(new RelativeSizeSpan((float) 1.5), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        myRankValueText.setText(valueSpannable);

    }

    @Override
    public void onClick(View v) {
        // This runs for every click, including cancel and outside taps, so the first click of any
        // kind triggers the screenshot and the file write.
        shareManager.initPlatforms();
        // The share content is handed to ShareManager before the platform call in the switch
        // below.
        shareManager.shareWithBitmap("上榜了", "我上榜了", captureShareBitmap(), "www.demoapp.example", false);
        switch (v.getId()) {
        case R.id.rank_share_friend_layout:
            shareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
            break;
        case R.id.rank_share_qq_layout:
            // QR sharing goes through only when QQVersionChecker accepts the installed QQ;
            // otherwise the user sees an install prompt.
            if (QQVersionChecker.isQQVersionSupported(activity.getApplicationContext())) {
                shareManager.shareToMedia(SHARE_MEDIA.QQ, shareListener);
            } else {
                UiUtil.showToast(activity.getApplicationContext(), R.string.please_install_qq);
            }
            break;
        case R.id.rank_share_wechat_layout:
            shareManager.shareToMedia(SHARE_MEDIA.WEIXIN, shareListener);
            break;
        case R.id.rank_share_weibo_layout:
            shareManager.shareToMedia(SHARE_MEDIA.SINA, shareListener);
            break;
        case R.id.share_cancel:
            dismiss();
            break;
        case R.id.rl_rank_share:
            dismiss();
            break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
