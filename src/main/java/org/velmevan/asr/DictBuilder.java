/*
 * Turns the configured names into a word dictionary keyed by phone string. calc takes each name or
 * its keyword, addWords splits it as needed, and addPh maps each piece through Word2Phone to an
 * index shared by all texts with the same phone. The getters then expose the flat index sequence,
 * its canonical texts, the text-to-index map and the per-name end offsets. State builds up across
 * calls, so one instance serves one dictionary.
 */
package org.velmevan.asr;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * <p>
 * 字典构建器
 */
public class DictBuilder {
    private HashMap<String, Integer> str2idx = new HashMap<>();
    /**
     * Canonical text per index: the first text seen with each new phone string.
     */
    private ArrayList<String> idx2Str = new ArrayList<>(32);
    /**
     * Grows in step with idxs, with one entry per matched piece in name order, repeats included.
     */
    private ArrayList<String> strSeq = new ArrayList<>(32);
    private ArrayList<String> strErr = new ArrayList<>(32);
    private ArrayList<Integer> idxs = new ArrayList<>(32);

    /**
     * Cumulative end offsets into idxs, one per name.
     */
    private int[] nameLens;
    private HashMap<String, Integer> ph2idx = new HashMap<>();
    private HashMap<String, String> str2ph = new HashMap<>();
    private final Word2Phone w2p;

    public DictBuilder(Word2Phone word2Phone) {
        w2p = word2Phone;
    }

    public boolean calc(String[] nameTexts, String[] keyWords) {
        nameLens = new int[nameTexts.length];

        int lastIdx = 0;

        // 将词转化为音标，相同的词或相同的音标不分配新的索引
        for (int i = 0; i < nameTexts.length; i++) {
            String text = nameTexts[i];
            String key = keyWords[i];

            // keyWords must be at least as long as nameTexts, and a non-empty keyword replaces the
            // text.
            String word = key != null && key.length() != 0 ? key : text;

            if (!TextUtils.isEmpty(word)) {
                addWords(word);
            }

            // If the size of idxs has not changed, nothing in this name had a phone; an empty word
            // counts the same way.
            if (idxs.size() == lastIdx) {
                strErr.add(word);
            }

            lastIdx = idxs.size();
            // Example: names giving 2, 0 and 3 pieces yield nameLens {2, 2, 5} and one error word.
            nameLens[i] = lastIdx;
        }

        return strErr.size() == 0;
    }

    public String[] getWords() {
        return AsrUtil.arrayToSz(idx2Str);
    }

    public String[] getSeqWords() {
        return AsrUtil.arrayToSz(strSeq);
    }

    public HashMap<String, Integer> getMap() {
        return str2idx;
    }

    public int[] getIdxs() {
        return AsrUtil.arrayToSzI(idxs);
    }

    public int[] getNameLens() {
        return nameLens;
    }

    public String[] getErrWords() {
        return AsrUtil.arrayToSz(strErr);
    }

    /**
     * Example: "a12" becomes "a one  two ", and the padding lets the later split on Sep separate
     * the digit words.
     */
    private static String replaceNumbers(String tag) {
        StringBuilder tag1 = new StringBuilder(128);
        char c;
        for (int i = 0; i < tag.length(); i++) {
            c = tag.charAt(i);
            if (c >= '0' && c <= '9') {
                tag1.append(' ');
                switch (c) {
                    case '0':
                        tag1.append("zero");
                        break;
                    case '1':
                        tag1.append("one");
                        break;
                    case '2':
                        tag1.append("two");
                        break;
                    case '3':
                        tag1.append("three");
                        break;
                    case '4':
                        tag1.append("four");
                        break;
                    case '5':
                        tag1.append("five");
                        break;
                    case '6':
                        tag1.append("six");
                        break;
                    case '7':
                        tag1.append("seven");
                        break;
                    case '8':
                        tag1.append("eight");
                        break;
                    case '9':
                        tag1.append("nine");
                        break;
                    default:
                        break;
                }
                tag1.append(' ');
            } else {
                tag1.append(c);
            }
        }
        return tag1.toString();
    }


    /**
     * Caches each text in str2idx so Word2Phone is asked once per distinct text, and a new phone
     * string takes the next index. A false return leaves all state unchanged.
     */
    private boolean addPh(String txt) {
        Integer idx = str2idx.get(txt);
        if (idx == null) {
            String ph = w2p.findPhone(txt);
            if (ph == null)
                return false;

            idx = ph2idx.get(ph);
            if (idx == null) {
                idx = ph2idx.size();
                ph2idx.put(ph, idx);

                idx2Str.add(txt);
            }
            str2idx.put(txt, idx);
        }
        strSeq.add(idx2Str.get(idx));
        idxs.add(idx);
        return true;
    }

    private static final String Sep = "[ ,.?!:;\t\"-]+";

    /**
     * Sep is passed as vchs, so every character of that pattern text is stripped from the ends,
     * brackets and plus included.
     */
    public static String Trim(String string, String vchs) {
        if (string == null || string.length() == 0 || vchs == null || vchs.length() == 0) {
            return string;
        }
        int beg = 0, end = string.length();
        while (beg < end && vchs.indexOf(string.charAt(beg)) > -1) {
            ++beg;
        }
        while (beg < end && vchs.indexOf(string.charAt(end - 1)) > -1) {
            --end;
        }
        if (beg == end) {
            return "";
        } else if (beg == 0 && end == string.length()) {
            return string;
        }
        return string.substring(beg, end);
    }

    @SuppressLint("DefaultLocale")
    private void addWords(String text) {

        String text0 = Trim(text, Sep);

        if (!addPh(text0)) {
            String text1 = text0.toLowerCase(Locale.ROOT);
            if (!addPh(text1)) {
                text1 = replaceNumbers(text1);

                String[] words = text1.split(Sep);
                if (words == null) {
                    return;
                }
                for (int i = 0; i < words.length; i++) {
                    String sz = words[i];
                    if (sz.length() > 0) {
                        addPh(sz);
                    }
                }
            }
        }
    }
}
