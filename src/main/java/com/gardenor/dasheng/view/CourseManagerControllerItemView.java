/*
 * Row view for a course-management list, with an icon, a title and a status that shows either an
 * unfinished text or a finished mark. An edit mode swaps the status and arrow for a button. The
 * finished flag is stored so that leaving edit mode can restore the right status.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import skin.support.widget.SkinCompatButton;

public class CourseManagerControllerItemView extends LinearLayout {

    private View divider;
    private ImageView tagImage;
    private TextView itemText;
    private SkinCompatButton skinButton;
    private TextView unfinishedText;
    private ImageView finishedImage;
    private ImageView rightImage;

    /**
     * Last finished state, kept while edit mode hides both status views.
     */
    private boolean finished;

    public CourseManagerControllerItemView(Context context) {
        super(context);
        initViews();
    }

    public CourseManagerControllerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews(){
        // Inflates the layout with this view as its parent, so the children found below belong to
        // this row.
        inflate(getContext(), R.layout.ui_course_manager_item, this);
        tagImage = (ImageView) findViewById(R.id.iv_tag);
        itemText = (TextView) findViewById(R.id.tv_item);
        skinButton = (SkinCompatButton) findViewById(R.id.btn_skin);
        unfinishedText = (TextView) findViewById(R.id.tv_un_finished);
        finishedImage = (ImageView) findViewById(R.id.iv_finished);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        divider = findViewById(R.id.view_divider);
    }

    /**
     * Binds a row that is not finished.
     */
    public void setItem(int icon, String title, String unfinished){
        bindItem(icon, title, false, unfinished);
    }

    public void bindItem(int icon, String title, boolean finished, String unfinished){
        // A non-positive icon or an empty text leaves the earlier content in place, so rebinding
        // with partial data keeps the old values.
        if(icon > 0){
            tagImage.setImageResource(icon);
        }
        if(!TextUtils.isEmpty(title)){
            itemText.setText(title);
        }
        if(!TextUtils.isEmpty(unfinished)){
            unfinishedText.setText(unfinished);
        }
        this.finished = finished;
        unfinishedText.setVisibility(finished ? GONE : VISIBLE);
        finishedImage.setVisibility(finished ? VISIBLE : GONE);
    }

    public void setFinished(boolean finished){
        this.finished = finished;
        unfinishedText.setVisibility(finished ? GONE : VISIBLE);
        finishedImage.setVisibility(finished ? VISIBLE : GONE);
    }

    public void setEditable(boolean editable){
        if(editable){
            skinButton.setVisibility(VISIBLE);
            unfinishedText.setVisibility(GONE);
            finishedImage.setVisibility(GONE);
            rightImage.setVisibility(GONE);
        }else{
            skinButton.setVisibility(GONE);
            rightImage.setVisibility(VISIBLE);
            // Restores the status view from the stored flag, so only one of the two status views
            // shows.
            setFinished(finished);
        }
    }

    public void setDividerVisible(boolean visible){
        divider.setVisibility(visible ? VISIBLE : GONE);
    }
}
