/*
 * Converts recognized text to dictionary indices, and tokens absent from the map get -1.
 */
package org.velmevan.asr;

import java.util.HashMap;

public class IdxBuilder {
    private int[] resIdxs;

    private void searchIdx(String resTxt, HashMap<String, Integer> dic) {
        // Each space, comma, period or tab splits alone, so runs of them yield empty tokens. The
        // first pass counts the non-empty ones to size resIdxs, so "a  b" gives two entries.
        String[] res2 = resTxt.split("[ ,.\t]");

        int sum = 0;
        for (int i = 0; i < res2.length; i++) {
            String txt = res2[i];
            if (txt.length() > 0) {
                ++sum;
            }
        }
        resIdxs = new int[sum];

        sum = 0;
        for (int i = 0; i < res2.length; i++) {
            String txt = res2[i];
            if (txt.length() > 0) {
                Integer idx = dic.get(txt);
                resIdxs[sum++] = idx != null ? idx : -1;
            }
        }
    }

    public void calc(HashMap<String, Integer> dic, String txt) {
        searchIdx(txt, dic);
    }

    public int[] getResIdxs() {
        return resIdxs;
    }
}
