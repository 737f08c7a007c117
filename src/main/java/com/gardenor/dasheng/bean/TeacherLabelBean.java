/*
 * Holds one teacher tag: its id, its text and an int selection flag.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class TeacherLabelBean implements Serializable{
    private static final long serialVersionUID = 7793756037728804750L;
    public  String tagId;
    public  String tagVal;
    public int isSelected;
}
