package com.gardenor.dasheng;

/**
 * The attribute arrays of the app's custom views, as the views read them.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] BaseTalkTopbar = R.styleable.BaseTalkTopbar;
        public static final int[] CircleFlowIndicator = R.styleable.CircleFlowIndicator;
        public static final int[] ColumnLayout = R.styleable.ColumnLayout;
        public static final int[] CourseSlidView = R.styleable.CourseSlidView;
        public static final int[] CustomImageView = R.styleable.CustomImageView;
        public static final int[] CustomViewPager = R.styleable.CustomViewPager;
        public static final int[] MyTextView = R.styleable.MyTextView;
        public static final int[] PdfViewSlider = R.styleable.PdfViewSlider;
        public static final int[] PinnedHeightScrollView = R.styleable.PinnedHeightScrollView;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        public static final int[] StarView = R.styleable.StarView;
        public static final int[] SwitchButton = R.styleable.SwitchButton;
        public static final int[] TimePickerView = R.styleable.TimePickerView;
        public static final int[] TriangleView = R.styleable.TriangleView;
        public static final int[] talk_process_view = R.styleable.talk_process_view;
    }
}
