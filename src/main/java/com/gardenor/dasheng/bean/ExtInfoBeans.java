/*
 * Groups a response code and message with lists of extended-info entries and of level, occupation
 * and purpose entries, all set through one constructor.
 */
package com.gardenor.dasheng.bean;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 数据解析封装类
 */
public class ExtInfoBeans{
            
    public int code;
    public String remindMsg;
    public List<ExtInfoBean> enlevelList ;
    public List<ExtInfoBean> occupList;
    public ArrayList<LevelOccupPurposeBean> levelOccupPurposeBeanList;
    /**
     * Not set by the constructor and left out of toString, so it stays null unless assigned
     * directly.
     */
    public ArrayMap<String, ArrayList<String[]>> gradeList;
    
    public ExtInfoBeans(int code, List<ExtInfoBean> enlevelList,
            List<ExtInfoBean> occupList,
            ArrayList<LevelOccupPurposeBean> levelOccupPurposeBeanList,
            String remindMsg) {
        super();
        this.code = code;
        this.enlevelList = enlevelList;
        this.occupList = occupList;
        this.levelOccupPurposeBeanList = levelOccupPurposeBeanList;
        this.remindMsg = remindMsg;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString; a null list prints as "null".
        return "ExtInfoBeans [code=" + code + ", enlevelList=" + enlevelList
                + ", occupList=" + occupList + ", levelOccupPurposeBeanList="
                + levelOccupPurposeBeanList + ", remindMsg=" + remindMsg + "]";
    }
}
