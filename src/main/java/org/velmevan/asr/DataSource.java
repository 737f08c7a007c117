/*
 * Plain holder of public, uninitialized fields for a match, result text, scores, name arrays, a
 * word map and index arrays.
 */
package org.velmevan.asr;

import java.util.HashMap;

public class DataSource {
    public IMInfo match;
    public String resTxt;
    public float sumScore;

    public String[] nameTxts;
    public int[] nameLens;
    public int[] nameScores;

    public HashMap<String, Integer> dicMap;
    public String[] dicTxt;
    public float[] orgScore;
    public int[] orgIdxs;
    public String[] orgWords;
    public int[] resIdxs;
}
