package com.gardenor.dasheng.social.Data;

/**
 * A generic class-group reply: the red packet call fills type with the code, title with the
 * message, url with the red packet id and content with the class id.
 */
public class GroupInfo {
    public int type;
    public String title;
    public String url;
    public String content;
}
