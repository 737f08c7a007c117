package com.gardenor.bean.ac;

import java.util.List;

/**
 * One message of the open class's chat list as OpenClassLandTalkAdapter shows it: who sent it,
 * when (epoch seconds), its text, and the text and image items that the text holds.
 */
public class ChatMessage {

	public long senderId;
	public String senderName;
	public boolean isTeacher;
	public long time;
	public String content;
	/** The items of content; null until parsed. */
	public List<ContentItem> imageList;

	/** A piece of a message: type 0 is text, type 1 an image whose address is value. */
	public static class ContentItem {
		public int type;
		public String value;
	}
}
