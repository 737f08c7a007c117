package com.gardenor.dasheng.fragment.course;

import com.gardenor.dasheng.fragment.TabCourseNewFragment;

/**
 * The "book an assessment lesson" tab of my lessons: the trial-lesson page, told of by the tab
 * that holds it so it can show the tab's loading state.
 */
public class TestCourseAppointFragment extends TiyanAppointFragment {

    public void attachTabCallback(TabCourseNewFragment tab) {
        setCourseFragment(tab);
    }
}
