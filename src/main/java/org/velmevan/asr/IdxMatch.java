/*
 * Finds the best in-order alignment of the expected word indices against the recognized ones by
 * depth-first search. calc sets up two IMInfo buffers and drives loopSearch, which uses a chain of
 * Ctx frames in place of recursion: it returns a child frame to go deeper or the parent to go
 * back. Each assignment reached in cur is scored by calcRes and ranked against last by
 * calcAndCompare. getBestMatch reads last after calc returns.
 */
package org.velmevan.asr;

import android.util.Log;

import java.util.Arrays;

/**
 * <p>
 * 单词索引匹配
 */
public class IdxMatch {
    private int orgLen;
    private int resLen;
    private int maxSpace;
    private int[] orgIdxs;
    private int[] resIdxs;

    private IMInfo last = new IMInfo();
    private IMInfo cur = new IMInfo();
    /**
     * Number of words fixed above the active frame, which the pruning tests add to the positions
     * still open.
     */
    private int stack = 0;

    // 获得最佳匹配结果信息
    public IMInfo getBestMatch() {
        return last;
    }

    // 计算匹配结果
    public void calc(int[] orgWs, int[] resWs, int spaceSize) {
        orgIdxs = orgWs;
        resIdxs = resWs;

        init(orgWs.length, resWs.length, spaceSize);
        reset();

        Ctx last = new Ctx();

        while (last != null) {
            last = loopSearch(last);
        }
    }

    private void init(int orgLen, int resLen, int maxSpace) {
        this.orgLen = orgLen;
        this.resLen = resLen;
        this.maxSpace = maxSpace;

        last.szPos = new int[orgLen];
        last.szSpace = new int[maxSpace];

        cur.szPos = new int[orgLen];
        cur.szSpace = new int[maxSpace];
    }

    private void reset() {
        stack = 0;
        last.reset();
        cur.reset();
    }

    /**
     * One search level. orgIdx is the word being placed, resIdx the position tried, and baseJ the
     * first position allowed after the parent's choice. bNormal stays false while a child is
     * active, so resuming first undoes the child's placements.
     */
    private static class Ctx {
        private Ctx next = null;
        private boolean bNormal = true;
        private int orgIdx = 0; // 单词数组: 嫦娥、姮娥、常我
        private int resIdx = 0; // 结果分词: 峨和常我
        private int baseJ = 0;

        private void initJ() {
            if (bNormal) // 准备匹配[orgIdx]的单词，从resTxt[baseJ]开始匹配
                resIdx = baseJ;
        }

        private boolean normal() {
            return bNormal;
        }
    }

    /**
     * Returns a child frame starting one past a found position unless the word is the last, or
     * returns the parent once the frame is done. A word with no occurrence stays -1 and the search
     * moves to the next word, so words can be skipped.
     */
    private Ctx loopSearch(Ctx now) {
        for (; now.orgIdx < orgLen; now.orgIdx++) {
            now.initJ();

            for (; now.resIdx < resLen; now.resIdx++) {
                if (now.normal()) {
                    // 剩余结果不足以超过当前最佳命中数时剪枝
                    if (last.nHit > stack + (resLen - now.resIdx)) {
                        break;
                    }
                    // A negative result means the word no longer occurs from resIdx on.
                    now.resIdx = AsrUtil.idxOfVal(resIdxs, now.resIdx, orgIdxs[now.orgIdx]);

                    if (now.resIdx <= -1) {
                        cur.szPos[now.orgIdx] = -1;
                        break;
                    } else {
                        cur.szPos[now.orgIdx] = now.resIdx;
                    }

                    if (now.orgIdx + 1 != orgLen) {
                        Ctx ctx = new Ctx();
                        ctx.orgIdx = now.orgIdx + 1;
                        ctx.resIdx = now.resIdx + 1;
                        ctx.baseJ = ctx.resIdx;
                        ctx.next = now;

                        // When the child returns this frame, the inner loop first takes the undo
                        // branch, and then the for step moves resIdx on.
                        now.bNormal = false;
                        stack++;
                        return ctx;
                    } else {
                        calcAndCompare();
                    }
                } else {
                    Arrays.fill(cur.szPos, now.orgIdx, orgLen, -1);

                    now.bNormal = true;
                    stack--;
                }
            }
            // Even matching every remaining word could not beat the best hit count, so the frame
            // is dropped.
            if (last.nHit > stack + (orgLen - now.orgIdx)) {
                return now.next;
            }
        }

        calcAndCompare();
        return now.next;
    }

    private void printResult(IMInfo now, String pre) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(pre + String.format(":[%05d,%02d]", now.nSeq, stack));

        int[] idxs = resIdxs;
        for (int i = 0; i < resLen; i++) {
            if (AsrUtil.idxOfVal(now.szPos, 0, i) > -1) {
                sb.append('(');
                sb.append(idxs[i]);
                sb.append(')');
            } else {
                sb.append(' ');
                sb.append(idxs[i]);
                sb.append(' ');
            }
        }
        sb.append(String.format("\thit=%d,dist=%d,cont=%d,maxspace=%d:", now.nHit, now.nDist, now.nCont, now.nSpace));
        for (int i = 0; i < now.nSpace; i++) {
            sb.append(now.szSpace[i]);
            sb.append(' ');
        }
        if (sb.charAt(sb.length() - 1) == ' ') {
            sb.setLength(sb.length() - 1);
        }
        sb.append("\r\n");

        Log.e("IdxMatch", sb.toString());
    }

    private boolean onResult(boolean bUpdate) {
        if (bUpdate) {
            last.copy(cur);
        }

        return bUpdate;
    }

    /**
     * Ranks cur against last by more hits, then more contiguous words, then smaller first-to-last
     * distance, then the gap histogram. On a full tie the earlier candidate stays. nSeq counts
     * every candidate scored.
     */
    private boolean calcAndCompare() {
        calcRes(cur);
        cur.nSeq++;
        if (cur.nHit > last.nHit) {
            return onResult(true);
        } else if (cur.nHit < last.nHit) {
            return onResult(false);
        } else if (cur.nCont > last.nCont) {
            return onResult(true);
        } else if (cur.nCont < last.nCont) {
            return onResult(false);
        } else if (cur.nDist < last.nDist) {
            return onResult(true);
        } else if (cur.nDist > last.nDist) {
            return onResult(false);
        }

        // Compares gap counts by size up to the smaller nSpace. Fewer gaps at the first differing
        // size make cur the best.
        IMInfo lrg = last.nSpace > cur.nSpace ? cur : last;
        int max = lrg.nSpace;
        int[] curSpace = cur.szSpace;
        int[] lstSpace = last.szSpace;

        for (int i = 0; i < max; i++) {
            if (curSpace[i] < lstSpace[i]) {
                return onResult(true);
            } else if (curSpace[i] > lstSpace[i]) {
                return onResult(false);
            }
        }

        if (last.nSpace <= cur.nSpace) {
            return onResult(false);
        }

        return onResult(false);
    }

    /**
     * Example with resLen 5 and szPos {0, -1, 3}: there are two hits and one gap of 3 - 1 = 2, so
     * nSpace is 2, nCont is 0 and nDist is 3.
     */
    private void calcRes(IMInfo now) {
        int[] positions = now.szPos;

        now.nSpace = 0;
        Arrays.fill(now.szSpace, 0);
        now.nHit = 0;
        now.nCont = 0;
        now.nDist = 0;

        // 1.统计命中数量
        for (int i = 0; i < orgLen; i++) {
            if (positions[i] > -1) {
                ++now.nHit;
            }
        }
        if (now.nHit == 0) {
            return;
        }

        // 2.统计间距
        int prePos = 0;
        for (int i = 0; i < orgLen; i++) {
            if (positions[i] >= 0) {
                if (positions[i] > prePos) // 跳词间距
                {
                    int cost = positions[i] - prePos;
                    cost = maxSpace > cost ? cost : maxSpace;

                    now.nSpace = now.nSpace > cost ? now.nSpace : cost;
                    AsrUtil.addInt(now.szSpace, cost, 1);
                }
                prePos = positions[i] + 1;
            }
        }

        // 3.统计连续字
        int nextpos = 0;
        // Counts a hit whose neighbours sit two positions apart, so szPos {2, 3, 4} counts the
        // middle word. A missing or zero next position is replaced by resLen.
        for (int i = 0; i < orgLen; i++) {
            if (positions[i] >= 0) {
                int pre = i > 0 ? now.szPos[i - 1] : -1;
                int nxt = i < orgLen - 1 ? now.szPos[i + 1] : -1;
                nextpos = nxt > 0 ? nxt : resLen;

                if (nextpos == pre + 2) {
                    now.nCont++;
                }
            }
        }

        // 4.统计首尾命中位置之间的距离
        int i = 0;
        for (; i < orgLen; i++) {
            if (positions[i] > -1) {
                prePos = positions[i];
                break;
            }
        }

        for (i = orgLen - 1; i > -1; i--) {
            if (positions[i] > -1) {
                nextpos = positions[i];
                break;
            }
        }
        now.nDist = nextpos - prePos;
    }

}
