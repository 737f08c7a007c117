/*
 * Holds one preset phrase: Chinese text, which HDSentenceAdapter displays, English text, and a
 * type flag that picks the row style. getListSentence builds ten fresh entries: nine common
 * phrases, then one TYPE_CNACLE entry at the end. getListSentenceLand builds the same nine phrases
 * without that final entry. Each call creates new bean objects and a new list.
 */
package com.artifex.mupdf.hd.msg;

import java.util.ArrayList;
import java.util.List;

public class MsgCommonBean {
    /**
     * This is the text HDSentenceAdapter puts on the row; enSentence is not read by the adapter.
     */
    public String cnSentence;
    public String enSentence;
    /**
     * Defaults to TYPE_COMMMON. The only entry that changes it is the last one in getListSentence.
     */
    public int type = TYPE_COMMMON;

    public static final int TYPE_COMMMON = 0;
    /**
     * HDSentenceAdapter styles any value other than TYPE_COMMMON with this cancel-button look.
     */
    public static final int TYPE_CNACLE = 1;
    
    public static List<MsgCommonBean> getListSentence() {
        // A capacity of 10 matches the ten entries added below.
        List<MsgCommonBean> beans = new ArrayList<MsgCommonBean>(10);
        // The variable is reused, but each entry gets a new object before add, so the list never
        // holds the same instance twice.
        MsgCommonBean bean = new MsgCommonBean();
        bean.cnSentence = "你可以写下来吗？";
        bean.enSentence = "Could you write that down?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "怎样拼写？";
        bean.enSentence = "How do you spell that?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "你能再重复一遍吗？";
        bean.enSentence = "Can you repeat that?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "你能帮我吗？";
        bean.enSentence = "Can you help me with this?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "我不明白。";
        bean.enSentence = "I don't understand.";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "什么意思？";
        bean.enSentence = "What do you mean?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "用英语怎么说？";
        bean.enSentence = "How do I say that in English?";
        beans.add(bean);
        
        bean = new MsgCommonBean();
        bean.cnSentence = "你能给我举个例子吗？";
        bean.enSentence = "Could you give me an example?";
        beans.add(bean);
        
        bean = new MsgCommonBean();
        bean.cnSentence = "你能解释一下吗？";
        bean.enSentence = "Could you explain that again?";
        beans.add(bean);

        bean = new MsgCommonBean();
        // This is the only non-common entry. It is added last, so the cancel-style row always sits
        // at the bottom.
        bean.type = TYPE_CNACLE;
        bean.cnSentence = "取消";
        bean.enSentence = "cancle";
        beans.add(bean);
        return beans;
    }
    
    public static List<MsgCommonBean> getListSentenceLand() {
        // Same nine phrases as getListSentence, with no cancel entry, so this list has nine items
        // and one spare slot of capacity.
        List<MsgCommonBean> beans = new ArrayList<MsgCommonBean>(10);
        MsgCommonBean bean = new MsgCommonBean();
        bean.cnSentence = "你可以写下来吗？";
        bean.enSentence = "Could you write that down?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "怎样拼写？";
        bean.enSentence = "How do you spell that?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "你能再重复一遍吗？";
        bean.enSentence = "Can you repeat that?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "你能帮我吗？";
        bean.enSentence = "Can you help me with this?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "我不明白。";
        bean.enSentence = "I don't understand.";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "什么意思？";
        bean.enSentence = "What do you mean?";
        beans.add(bean);

        bean = new MsgCommonBean();
        bean.cnSentence = "用英语怎么说？";
        bean.enSentence = "How do I say that in English?";
        beans.add(bean);
        
        bean = new MsgCommonBean();
        bean.cnSentence = "你能给我举个例子吗？";
        bean.enSentence = "Could you give me an example?";
        beans.add(bean);
        
        bean = new MsgCommonBean();
        bean.cnSentence = "你能解释一下吗？";
        bean.enSentence = "Could you explain that again?";
        beans.add(bean);

        return beans;
    }
}
