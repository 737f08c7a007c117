package com.gardenor.dasheng.bean;

/**
 * One choice of the user's extra info (English level, occupation, purpose): its id and label.
 */
public class ExtInfoBean {
    public String tagId;
    public String tagDesc;

    public ExtInfoBean(String tagId, String tagDesc) {
        this.tagId = tagId;
        this.tagDesc = tagDesc;
    }
}
