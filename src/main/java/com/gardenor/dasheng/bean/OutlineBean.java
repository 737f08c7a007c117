/*
 * Holds four string pairs for a pre-class outline: the teaching goal, core words, grammar points
 * and video.
 */
package com.gardenor.dasheng.bean;

import android.support.v4.util.Pair;

/*
 * 课前提纲.
 */

public class OutlineBean {

    public Pair<String, String> teachingTarget; // 教学目标

    public Pair<String, String> coreWords; // 核心词汇

    public Pair<String, String> grammarPoints; // 语法点

    public Pair<String, String> video; // 视频
}
