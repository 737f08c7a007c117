/*
 * Holds the current level and message returned for a chosen level, set by the constructor and
 * changeable through setters.
 */
package com.gardenor.dasheng.bean;

/**
 * @Description 根据用户选择的level返回活动信息
 */
public class FreeTrailLevelRep {
    
    public String currentLevel;
    public String remindMsg;

    
    public FreeTrailLevelRep(String currentLevel, String remindMsg) {
        super();
        this.currentLevel = currentLevel;
        this.remindMsg = remindMsg;
    }


    public String getCurrentLevel() {
        return currentLevel;
    }


    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }


    public String getRemindMsg() {
        return remindMsg;
    }


    public void setRemindMsg(String remindMsg) {
        this.remindMsg = remindMsg;
    }


    @Override
    public String toString() {
        // With currentLevel "A1" and remindMsg "ok" this gives FreeTrailLevelRep [currentLevel=A1,
        // remindMsg=ok].
        return "FreeTrailLevelRep [currentLevel=" + currentLevel
                + ", remindMsg=" + remindMsg + "]";
    }
}
