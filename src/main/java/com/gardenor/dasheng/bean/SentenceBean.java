package com.gardenor.dasheng.bean;

/**
 * 
 * @Description: 句子实体
 */
public class SentenceBean {

	public String cSentence;// c-汉语句子
	public String eSentence;// e-英语句子
	public String sentenceUrl;// 句子链接
	public boolean wasSingle;// 是否被单独添加
	public int audioDuration;// 录音时长

	// volatile 保证多线程读写时的可见性
	public volatile int flag = 0;// 标识值

	/**
	 * index starts at 0; words and names stay null until assigned.
	 */
	public int index = 0;
	public String[] words;// 句子分词
	public String[] names;
	public int score;// 分数
	
}
