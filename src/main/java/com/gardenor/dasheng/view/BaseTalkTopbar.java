/*
 * Vertical top bar that reserves room for the status bar and can draw a 1 px divider under its
 * inflated content. The spacer is added in the constructor, before any XML children, so it comes
 * first; the divider is appended in onFinishInflate, so it ends up last. The divider exists only
 * for instances inflated from XML while hasBottomLine is true.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.ResourceIds;

import skin.support.widget.SkinCompatLinearLayout;

public class BaseTalkTopbar extends SkinCompatLinearLayout {
    private View divider;
    private boolean hasBottomLine = true;

    public BaseTalkTopbar(Context context) {
        super(context);
        init(context, null);
    }

    public BaseTalkTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseTalkTopbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // From KitKat on, content can draw under the status bar, so an empty view of the status
        // bar's height pushes the children down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View space = new View(getContext());
            int height = SystemBarHelper.getStatusBarHeight(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            addView(space, lp);
        }
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.BaseTalkTopbar);
            // Index 0 of the styleable array is the bottom-line flag; it defaults to true when not
            // set.
            hasBottomLine = array.getBoolean(0, true);
            array.recycle();
        }
    }

    /**
     * Only shows or hides an existing divider; if none was created at inflation, passing true adds
     * nothing.
     */
    public void setHasBottonLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
        if (divider != null) {
            divider.setVisibility(hasBottomLine ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (hasBottomLine) {
            int count = getChildCount();
            // On KitKat and later, the spacer already counts as one child, so the divider is added
            // when the XML supplied at least one child; on older versions, two XML children are
            // needed.
            if (count > 1) {
                divider = new View(getContext());
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_E3E3E3));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                addView(divider, lp);
            }
        }
    }

    /**
     * Returns null when no divider was created.
     */
    public View getDivider() {
        return divider;
    }
}
