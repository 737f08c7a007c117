/*
 * Turns a best alignment into scores. calcWordScore scores each expected word from its gaps to the
 * neighbouring matches and averages them. calcNameScore averages those word scores over each
 * name's span of nameLens offsets. calc must run before the getters return anything.
 */
package org.velmevan.asr;

import java.util.Arrays;

public class ResultScore {
    private float[] orgScore;
    private float sumScore;

    private int[] nameScores;

    private static final float HighPiece = -8.5f;
    private static final float MidPiece = -2.5f;
    private static final float MidBase = -17.0f;

    private static final int Highest = 96;
    private static final int HitMax = 92;
    private static final int HitHigh = 75;
    private static final int HitMid = 55;
    private static final int Lowest = 40;

    private static final int RamRang = 4;

    public void calc(IMInfo match, int lenRes, int[] nameLens) {
        calcWordScore(match, lenRes);
        calcNameScore(nameLens);
    }

    public float[] getOrgScore() {
        return orgScore;
    }

    public float getSumScore() {
        return sumScore;
    }

    public int[] getNameScores() {
        return nameScores;
    }

    private static float calcDist(int dist, int lenRes) {
        // Multiplies (2 * dist / lenRes + 4) by a time-based factor from 1/4 to 1, so dist 1 with
        // lenRes 2 adds 1.25 to 5.
        return ((2.0f * dist / lenRes) + RamRang) * ((System.currentTimeMillis() % RamRang) + 1) / RamRang;
    }

    private void calcWordScore(IMInfo match, int lenRes) {
        int[] positions = match.szPos;
        orgScore = new float[positions.length];
        Arrays.fill(orgScore, 0);

        // 1.每个原字计算扣分，并累加总分
        sumScore = 0;
        int prePos = -1;
        for (int i = 0; i < orgScore.length; i++) {
            int curPos = prePos;

            // Unmatched words score Lowest (40). Matched words score HitMax (92) plus a calcEdge
            // penalty, which always receives the larger gap first.
            float cost = Lowest;
            if (positions[i] >= 0) {
                curPos = positions[i];

                int prel = positions[i] - prePos - 1;
                int next = AsrUtil.idxOfNotVal(positions, i + 1, -1);
                int nexl = (next > -1 ? positions[next] : lenRes) - positions[i] - 1;

                // Example with lenRes 2 and positions {0, 1}: both gaps are 0 for each word, so
                // each scores 92 and the average exceeds 60.
                cost = nexl > prel ? calcEdge(nexl, prel) : calcEdge(prel, nexl);
                cost += HitMax;
            }
            prePos = curPos;

            orgScore[i] = cost;
            sumScore += cost;
        }

        // 2.加上距离补偿分
        sumScore /= orgScore.length;
        if (sumScore > 60.0f) {
            sumScore += calcDist(match.nDist, lenRes);
        }
    }

    private void calcNameScore(int[] nameLens) {
        int nSize = nameLens.length;
        nameScores = new int[nameLens.length];

        double full = 0;
        int count = 0;
        for (int i = 0, k = 0; i < nSize; i++) {
            full = 0.0;
            count = 0;
            // k carries on from the previous name because the ends are cumulative. Ends {2, 3}
            // with scores {92, 40, 80} give 66 and 80, and a name with no words gets -1.
            for (; k < nameLens[i]; k++) {
                full += orgScore[k];
                count++;
            }
            nameScores[i] = (int) (count > 0 ? (full / count) : -1);
        }
    }

    /**
     * Beyond the table the penalty is -17 - 2.5 * min(nexl - 3 + prel, 8), so 4 and 0 give -19.5
     * and no matched word scores below 55.
     */
    private static float calcEdge(int nexl, int prel) {
        if (nexl == 0) {
            return 0;
        } else if (nexl == 1 && prel == 0) {
            return HighPiece;
        } else if (nexl == 1 && prel == 1) {
            return MidBase;
        } else if (nexl == 2 && prel == 0) {
            return 1.5f * HighPiece;
        } else if (nexl == 2 && prel == 1) {
            return MidBase + MidPiece;
        } else if (nexl == 2 && prel == 2) {
            return MidBase + 2 * MidPiece;
        } else if (nexl == 3 && prel == 0) {
            return 2 * HighPiece;
        } else if (nexl == 3 && prel == 1) {
            return MidBase + 2 * MidPiece;
        } else if (nexl == 3 && prel == 2) {
            return MidBase + 3 * MidPiece;
        } else if (nexl == 3 && prel == 3) {
            return MidBase + 4 * MidPiece;
        }
        nexl = nexl - 3 + prel;
        nexl = nexl > 8 ? 8 : nexl;
        return (nexl * MidPiece + MidBase);
    }
}
