/*
 * Holds a time string and a continue flag with plain accessors; the capitalised field Timestr is
 * reached through getTimestr and setTimestr, and toString prints both under the label
 * DoReserveCountinueBean.
 */
package com.gardenor.dasheng.bean;

public class DoReserveCountinueRep {
    private String Timestr;
    private String isContinue;

    public DoReserveCountinueRep() {
    }

    public DoReserveCountinueRep(String timestr, String isContinue) {
        this.Timestr = timestr;
        this.isContinue = isContinue;
    }

    public String getTimestr() {
        return Timestr;
    }

    public void setTimestr(String timestr) {
        this.Timestr = timestr;
    }

    public String getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(String isContinue) {
        this.isContinue = isContinue;
    }


    @Override
    public String toString() {
        return "DoReserveCountinueBean [  Timestr=" + Timestr
                + ", isContinue=" + isContinue + "]";
    }

}
