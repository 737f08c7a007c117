/*
 * Holds preview content for a trial lesson: a topic and sentences, each with a Cn counterpart,
 * plus an mp3 string. It is Serializable without a declared serialVersionUID, so Java derives one
 * from the class structure, and changing the fields changes that value.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class TestCoursePrevInfoRep implements Serializable{
	private String topic;
	private String topicCn;
	private String sentences;
	private String sentencesCn;
	private String mp3;
	
	/**
	 * Leaves all five fields null until the setters fill them.
	 */
	public TestCoursePrevInfoRep(){
		
	}
	
	
	
	/**
	 * All five parameters are Strings, so arguments passed in the wrong order still compile; the
	 * order is topic, topicCn, sentences, sentencesCn, mp3.
	 */
	public TestCoursePrevInfoRep(String topic, String topicCn,
			String sentences, String sentencesCn, String mp3) {
		super();
		this.topic = topic;
		this.topicCn = topicCn;
		this.sentences = sentences;
		this.sentencesCn = sentencesCn;
		this.mp3 = mp3;
	}



	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getTopicCn() {
		return topicCn;
	}
	public void setTopicCn(String topicCn) {
		this.topicCn = topicCn;
	}
	public String getSentences() {
		return sentences;
	}
	public void setSentences(String sentences) {
		this.sentences = sentences;
	}
	public String getSentencesCn() {
		return sentencesCn;
	}
	public void setSentencesCn(String sentencesCn) {
		this.sentencesCn = sentencesCn;
	}
	public String getMp3() {
		return mp3;
	}
	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}



	/**
	 * Prints all five fields in declaration order.
	 */
	@Override
	public String toString() {
		return "TestCoursePrevInfoRep [topic=" + topic + ", topicCn=" + topicCn
				+ ", sentences=" + sentences + ", sentencesCn=" + sentencesCn
				+ ", mp3=" + mp3 + "]";
	}
	
	
	
	
	
}
