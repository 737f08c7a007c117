/*
 * Screen where the user edits a share post before sending it. init fills the input with the
 * description and link from a ShareContent extra, then shows a remaining-character count and the
 * thumbnail. The top-right button starts a WeiboPostTask with the text, token and share image.
 * Results come back through the ShareCallback methods, which either return the share type to the
 * caller or stop the loading animation so the user can try again.
 */
package com.gardenor.dasheng.share;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DialogUtil;

public class WeiboShareEditActivity extends AbsBaseActivity implements ShareCallback {
    public static final String KEY_SHARE_CONTENT = "share_content";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SHARE_TYPE = "share_type";

    /**
     * Character budget that showCount subtracts mCount from.
     */
    private static final int MAX_INPUT_NUMBER = 140;

    private EditText mEditText;
    private TextView mCountView;
    private ShareContent mContent;
    private String mToken;
    private String mCountTemplate;
    /**
     * Length of the input text, set from the prefilled text in init and read by showCount.
     */
    int mCount;

    @Override
    public void setLayout() {
        setAutoRefreshNetState(false);
        setContentView(initLayout(R.layout.weibo_share_edit));
    }

    @Override
    public void init() {
        super.init();
        Resources resources = getResources();
        float size = resources.getDimensionPixelOffset(R.dimen.wordSize_big);
        setTextSize(true, 0, size);
        setTextSize(false, 0, size);
        setTitleSize(0, size + 2);
        setTextColor(true, 0xff999999);
        setTextColor(false, 0xffff8200);
        setTitleTextColor(0xff525252);
        initTitle(resources.getString(R.string.share_cancel), resources
                .getString(R.string.share_action), resources.getString(R.string.share_confirm));
        mCountTemplate = resources.getString(R.string.left_count_template);

        Intent intent = getIntent();
        // Both values come from the launching intent; mContent must be present, since its fields
        // are read just below.
        mContent = (ShareContent) intent.getSerializableExtra(KEY_SHARE_CONTENT);
        mToken = intent.getStringExtra(KEY_TOKEN);

        final EditText text = (EditText) findViewById(R.id.share_edit_input);
        // The prefilled text is "//", the description, two spaces, then the target URL.
        text.setText("//" + mContent.description + "  " + mContent.targetUrl);
        mCount = text.getText().length();
        text.requestFocus();
        // Puts the cursor at the start, so typed text goes before the prefilled text.
        text.setSelection(0, 0);
        text.addTextChangedListener(new CountTextWatcher(this));
        mEditText = text;

        mCountView = (TextView) findViewById(R.id.share_edit_count);
        showCount();

        ImageView thumbnail = (ImageView) findViewById(R.id.share_edit_thumbnail);
        Drawable dra = getResources().getDrawable(mContent.imgRes);
        thumbnail.setImageDrawable(dra);

        setLoadingTip(R.string.sharing_weibo);
    }

    @Override
    protected void onTopLeftClicked() {
        finish();
    }

    @Override
    protected void onTopRightClicked() {
        // Posting needs getNetWork() to be true. Otherwise only the network tip
        // is shown and nothing is sent.
        if (getNetWork()) {
            startLoadingAnim();
            WeiboPostTask task =
                    new WeiboPostTask(mEditText.getText().toString(),
                            new ShareResultHandler(this, mContent), mToken,
                            ShareImageHelper.getShareImage(mContent.imgRes, this));
            task.execute();
        } else {
            DialogUtil.showNoNetwork(this);
        }
    }

    final void showCount() {
        // Shows MAX_INPUT_NUMBER minus mCount, so 150 characters display as -10; the template must
        // take one int argument.
        mCountView.setText(String.format(mCountTemplate, MAX_INPUT_NUMBER - mCount));
    }

    @Override
    public void onShareSuccess(int resId) {
        Intent data = new Intent();
        // Passes mContent.type back under KEY_SHARE_TYPE with RESULT_OK, so the caller can tell
        // which share finished.
        data.putExtra(KEY_SHARE_TYPE, mContent.type);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onShareFail(int resId) {
        // Skips the animation call once the activity is closing; otherwise the screen stays open
        // for another attempt.
        if (!isFinishing()) {
            stopLoadingAnim();
        }
    }
}
