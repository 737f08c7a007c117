package com.gardenor.dasheng.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CourseStateBean.CourseState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseStateAdapterTest {

    @Test
    public void bookedAndFailedSlotsShowTheirOwnFieldsAndTheTipsRowIsApart() {
        Context ctx = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
        }
        CourseState booked = new CourseState();
        booked.state = 1;
        booked.date = "5月3日";
        booked.time = "19:00";
        booked.lesson = "Lesson 2";
        booked.levelUnit = "2-5";
        CourseState failed = new CourseState();
        failed.state = 0;
        failed.date = "5月4日";
        failed.time = "19:30";
        failed.teaName = "Ann";
        failed.failMsg = "已被其他学员预约";
        CourseState tips = new CourseState();
        tips.itemType = 0;
        List<CourseState> list = new ArrayList<CourseState>(Arrays.asList(booked, failed, tips));
        CourseStateAdapter adapter = new CourseStateAdapter(ctx, list);

        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(ctx);
        View row = adapter.getView(0, null, parent);
        assertEquals("Lesson 2", ((TextView) row.findViewById(R.id.lesson)).getText().toString());
        assertEquals("2-5", ((TextView) row.findViewById(R.id.levelUnit)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_tea_name).getVisibility());

        // The failed slot reuses the booked row's view: the lesson goes, the teacher and reason show.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("19:30", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.lesson).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_tea_name).getVisibility());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_tea_name)).getText().toString());
        assertEquals("已被其他学员预约", ((TextView) row.findViewById(R.id.failt_hint_txt)).getText().toString());
    }
}
