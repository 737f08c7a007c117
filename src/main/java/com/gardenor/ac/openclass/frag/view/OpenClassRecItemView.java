/*
 * Card for one recommended open class. It inflates its layout into itself, binds the child views
 * with ButterKnife, and fills them from a CourseItem in setItemData. The item is also stored as a
 * tag on the card. A tap reads that tag back, logs an analytics event, notifies SocialManager2 and
 * starts the class by its courseId.
 */
package com.gardenor.ac.openclass.frag.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.openclass.bean.OpenClassPage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.view.SequentialLayout;
import com.umeng.analytics.MobclickAgent;

public class OpenClassRecItemView extends FrameLayout implements View.OnClickListener {

    @BindView(com.gardenor.afast.R.id.image)
    ImageView mIvImage;
    @BindView(R.id.tv_class_type_name)
    TextView mTvClassTypeName;
    @BindView(com.gardenor.afast.R.id.title)
    TextView mTvTitle;
    @BindView(R.id.tags)
    SequentialLayout mLayoutTags;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_bookClass_img)
    TalkImageView mIvTeaIcon;
    @BindView(R.id.teacher)
    TextView mTvTeaName;
    @BindView(R.id.originPrice)
    TextView mIvOriginPrice;
    @BindView(R.id.nowPrice)
    TextView mIvNowPrice;

    /**
     * One placeholder image serves for an empty URI, for loading and for failure; corners are
     * rounded with a radius of 5 px.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.openclass_loadfail)
            .showImageOnLoading(R.drawable.openclass_loadfail)
            .showImageOnFail(R.drawable.openclass_loadfail)
            .displayer(new RoundedBitmapDisplayer(5))
            .build();

    public OpenClassRecItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public OpenClassRecItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OpenClassRecItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this as the root, so the layout's views become children of the card, where
        // ButterKnife.bind looks for them.
        View.inflate(context, R.layout.fragment_openclass_rec_item, this);
        ButterKnife.bind(this);
        // The card itself is the click target, so in onClick v is this card and its tag holds the
        // item.
        setOnClickListener(this);
    }

    public void setItemData(OpenClassPage.CourseItem itemData) {
        final OpenClassPage.CourseItem item = itemData;
        // Kept under tag_first for onClick; setItemData must run before the card is tapped.
        setTag(R.id.tag_first, item);
        mTvTitle.setText(item.title);
        mTvTeaName.setText(item.teaName);
        // With nowPrice empty, originPrice goes into the now-price view unless isCharge is 1, in
        // which case no price text is set here. With nowPrice present, originPrice gets its own
        // view and the now-price view shows nowPriceNum followed by nowPriceUnit, for example
        // "9.9" and "元" give "9.9元".
        if (TextUtils.isEmpty(item.nowPrice)) {
            if (item.isCharge != 1) {
                mIvNowPrice.setText(item.originPrice);
            }
        } else {
            mIvOriginPrice.setText(item.originPrice);
            mIvNowPrice.setText(item.nowPriceNum + item.nowPriceUnit);
        }
        // isCharge 1 colors the now-price green and blanks the origin price, overriding the branch
        // above; other values use red-orange.
        if (item.isCharge == 1) {
            mIvNowPrice.setTextColor(0xff59c742);
            mIvOriginPrice.setText("");
        } else {
            mIvNowPrice.setTextColor(0xffff3900);
        }
        mTvClassTypeName.setVisibility(View.VISIBLE);
        // Start and end text joined by a single space.
        mTvTime.setText(item.startText + " " + item.endText);

        ImageLoader.getInstance().displayImage(item.pic, mIvImage, displayOptions);
        mIvTeaIcon.setImageUri(item.teaPic, R.drawable.tea);
    }

    @Override
    public void onClick(View v) {
        // Logs an analytics event before navigating.
        MobclickAgent.onEvent(this.getContext(), "recommandlistOpenclassmainpage", "课程列表点击次数");
        OpenClassPage.CourseItem item = (OpenClassPage.CourseItem) v.getTag(R.id.tag_first);
        SocialManager2.getInstance().notifyPushEnterOpenClass(0);
        // Opens the class by the courseId of the tagged item.
        ClassLauncher.startOpenClass(this.getContext(), item.courseId);
    }

}
