package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.CourseMethod;

import java.util.List;

/**
 * The ways a lesson can be taken, as the server lists them.
 */
public class CourseMethodResp {
    public List<CourseMethod> list;
}
