/*
 * Wraps one DoReserveRep under the field res, with accessors and a toString that embeds res.
 */
package com.gardenor.dasheng.bean;

public class DoReserveResRep {
    private DoReserveRep res;

    public DoReserveRep getRes() {
        return res;
    }

    public void setRes(DoReserveRep res) {
        this.res = res;
    }

    @Override
    public String toString() {
        // Prints null while res is unset.
        return "DoReserveResRep [res=" + res + "]";
    }

}
