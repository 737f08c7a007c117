/*
 * Holds a code, remindMsg and a list of NameBean pairs of enName and cnName.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class EngLishNameBean {

    public int code;
    public String remindMsg;
    public List<NameBean> nameList;
    public static class NameBean {
        public String enName;
        public String cnName;

    }


}
