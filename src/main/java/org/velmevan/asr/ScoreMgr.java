/*
 * Runs the scoring pipeline for one set of names. initWords builds the dictionary and index
 * sequence with DictBuilder. Each calc maps a recognized text through IdxBuilder, aligns it with
 * IdxMatch and scores it with ResultScore, keeping the total and per-name scores. calc needs a
 * successful initWords first, and an optional trace buffer records each stage.
 */
package org.velmevan.asr;

import java.util.Arrays;
import java.util.HashMap;

public class ScoreMgr {
    private int[] nameLens;
    private String[] nameTxts;
    private int[] orgIdxs;
    private HashMap<String, Integer> dicMap;

    private float sumScore;
    private int[] nameScores;

    /**
     * Non-null only while tracing is enabled; each initWords empties it and each calc appends to
     * it.
     */
    public StringBuilder sb = null;
    /**
     * When true, any name without a phone rejects the whole set; when false, such names just get
     * no words.
     */
    public boolean mStopAtErrWord = true;

    public void enableTrace(boolean enable) {
        if (enable) {
            if (sb == null) {
                sb = new StringBuilder(1024);
            }
        } else {
            sb = null;
        }
    }

    public String getTrace() {
        if (sb != null) {
            return sb.toString();
        }
        return null;
    }

    private void addArrLine(String pre, String[] arr) {
        addTxtLine(pre, Arrays.toString(arr));
    }

    private void addArrLine(String pre, int[] arr) {
        addTxtLine(pre, Arrays.toString(arr));
    }

    private void addArrLine(String pre, float[] arr) {
        addTxtLine(pre, Arrays.toString(arr));
    }

    private void addTxtLine(String pre, String txt) {
        sb.append(pre);
        sb.append(txt);
        sb.append('\n');
    }

    public void clearRes() {
        dicMap = null;
        orgIdxs = null;
        nameLens = null;
        nameTxts = null;

        nameScores = null;
        sumScore = 0;
    }

    /**
     * Returns the canonical word sequence, or null when a name yields no words and mStopAtErrWord
     * is set, which leaves the dictionary fields cleared. aliases must be at least as long as
     * nameTxtsArgs.
     */
    public String[] initWords(String[] nameTxtsArgs, String[] aliases, Word2Phone w2p) {
        clearRes();

        nameTxts = nameTxtsArgs;

        if (sb != null) {
            sb.setLength(0);
            addArrLine("nameTxts=", nameTxtsArgs);
            addArrLine("orgWords=", aliases);
        }

        DictBuilder dic = new DictBuilder(w2p);
        if (!dic.calc(nameTxtsArgs, aliases)) {
            if (sb != null) {
                addArrLine("errWords=", dic.getErrWords());
            }

            if (mStopAtErrWord) {
                return null;
            }
        }

        dicMap = dic.getMap();
        orgIdxs = dic.getIdxs();
        nameLens = dic.getNameLens();
        String[] orgWords = dic.getSeqWords();

        if (sb != null) {
            addArrLine("nameLens=", nameLens);
            addArrLine("orgIdxs=", orgIdxs);
            addTxtLine("dicMap=", dicMap.toString());
            addArrLine("fullWords=", orgWords);
        }
        return orgWords;
    }


    public float getSumScore() {
        return sumScore;
    }

    public String[] getNameTxts() {
        return nameTxts;
    }

    public int[] getNameScores() {
        // Before any calc this returns zeros sized to the names.
        return nameScores != null ? nameScores : new int[nameTxts.length];
    }

    public void calc(String resTxt) {
        IdxBuilder idx = new IdxBuilder();
        idx.calc(dicMap, resTxt);
        int[] resIdxs = idx.getResIdxs();

        if (sb != null) {
            addTxtLine("score beg=", "" + System.currentTimeMillis());
        }


        IdxMatch mat = new IdxMatch();
        // The result length is the gap cap, so no counted gap exceeds the recognized token count.
        mat.calc(orgIdxs, resIdxs, resIdxs.length);
        IMInfo match = mat.getBestMatch();

        ResultScore score = new ResultScore();
        // nameLens comes from the same DictBuilder as orgIdxs, so its spans line up with the
        // alignment's word positions.
        score.calc(match, resIdxs.length, nameLens);

        float[] orgScore = score.getOrgScore();
        sumScore = score.getSumScore();
        nameScores = score.getNameScores();

        if (sb != null) {
            addTxtLine("score end=", "" + System.currentTimeMillis());
            addTxtLine("resTxt=", resTxt);
            addArrLine("resIdxs=", resIdxs);
            addTxtLine("match=", "hit:" + match.nHit + ",cont:" + match.nCont + ",dist:" + match.nDist + ",space:" + match.nSpace + ",seq:" + match.nSeq);
            addArrLine("selPos=", match.szPos);
            addArrLine("spaces=", match.szSpace);

            addArrLine("orgScore=", orgScore);
            addArrLine("nameScores=", nameScores);
            addTxtLine("sumScore=", String.format("%1.4f", sumScore));
        }
    }
}
