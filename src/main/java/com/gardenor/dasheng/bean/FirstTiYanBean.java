/*
 * Plain holder for a course page: guide icon and link, level, a free flag, a video section,
 * control buttons, content links and scheduled-course details. It has no parsing or logic, so the
 * code that builds it fills every field.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.TalkLink;
import com.gardenor.dasheng.bean.bean.Tip;

import java.util.ArrayList;
import java.util.List;

public class FirstTiYanBean {

    public String remindMsg;
    public String guideIcon;
    public String guideUrl;
    public String level;
    public boolean isContinuousFree; // 是否连续免费
    public VideoInfo videoInfo; // 测试视频
    public String evaluateCount; // 实际评论人数
    public List<CourseControlButtonItem> controlItems; // 课程控制按钮
    public List<TalkLink> content; // 课程内容
    public ScheduleCourListBean.ScheduleCourBean scheduleCourBean; // 课程信息

    /**
     * Groups the video section's titles, links, tips and description.
     */
    public static class VideoInfo {
        public String title; // 视频title
        public String subtitle; // 视频副标题
        public List<TalkLink> videos;
        public ArrayList<Tip> tips;
        public String content; // 描述
    }

    public static class CourseControlButtonItem {
        public String url;
        public String type; // getFullClass(满班) 和isDisabled (关闭按钮) 或者 自定义的链接
        public String content;
        public String style; // 实体 还是非实体
    }

}
