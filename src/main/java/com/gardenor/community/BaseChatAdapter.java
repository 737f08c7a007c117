package com.gardenor.community;

import android.widget.BaseAdapter;

import com.gardenor.bean.ac.ChatMessage;

import java.util.List;

/**
 * Base of the chat list adapters: splits a message's text into its text and image items. An image
 * stands in the text as [Image:{address}], as the class chat sends it.
 */
public abstract class BaseChatAdapter extends BaseAdapter {

	private static final String IMAGE_START = "[Image:{";
	private static final String IMAGE_END = "}]";

	/** Adds the items of content to list in their order, e.g. "hi[Image:{a.png}]" gives text "hi" and image "a.png". */
	protected void parseImageList(List<ChatMessage.ContentItem> list, String content) {
		int from = 0;
		while (from < content.length()) {
			int start = content.indexOf(IMAGE_START, from);
			int end = start < 0 ? -1 : content.indexOf(IMAGE_END, start);
			if (end < 0) {
				addItem(list, 0, content.substring(from));
				break;
			}
			if (start > from) {
				addItem(list, 0, content.substring(from, start));
			}
			addItem(list, 1, content.substring(start + IMAGE_START.length(), end));
			from = end + IMAGE_END.length();
		}
	}

	private static void addItem(List<ChatMessage.ContentItem> list, int type, String value) {
		ChatMessage.ContentItem item = new ChatMessage.ContentItem();
		item.type = type;
		item.value = value;
		list.add(item);
	}
}
