/*
 * Holds one candidate alignment from IdxMatch and its statistics. szPos gives each expected word's
 * result position or -1, and szSpace counts gaps by size. copy needs arrays no shorter than this
 * instance's.
 */
package org.velmevan.asr;

import java.util.Arrays;

public class IMInfo {
    public int nSeq;
    public int nHit;
    public int nCont;
    public int nDist;
    public int nSpace;

    public int[] szPos;
    public int[] szSpace;

    public void reset() {
        nHit = nDist = nCont = nSeq = 0;
        Arrays.fill(szPos, -1);
        Arrays.fill(szSpace, 0);
    }

    public void copy(IMInfo that) {
        this.nSeq = that.nSeq;

        this.nHit = that.nHit;
        this.nCont = that.nCont;
        this.nDist = that.nDist;
        this.nSpace = that.nSpace;

        System.arraycopy(that.szPos, 0, this.szPos, 0, this.szPos.length);
        System.arraycopy(that.szSpace, 0, this.szSpace, 0, this.szSpace.length);
    }
}
