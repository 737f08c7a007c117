/*
 * Holds one whiteboard data item: a client sequence number, a server sequence number, a declared
 * length and the raw bytes.
 */
package com.gardenor.dasheng.bean;

import java.util.Arrays;

/**
 * 电子白板数据实体
 */
public class WhiteItemBean {

	private int	ItemClientSeq;
	private int	ItemServerSeq;
	/**
	 * The declared length is stored separately from the byte array, and no setter checks that it
	 * matches ItemData.length.
	 */
	private int	ItemDataLength;
	private byte[] ItemData;
	public int getItemClientSeq() {
		return ItemClientSeq;
	}
	public void setItemClientSeq(int itemClientSeq) {
		ItemClientSeq = itemClientSeq;
	}
	public int getItemServerSeq() {
		return ItemServerSeq;
	}
	public void setItemServerSeq(int itemServerSeq) {
		ItemServerSeq = itemServerSeq;
	}
	public int getItemDataLength() {
		return ItemDataLength;
	}
	public void setItemDataLength(int itemDataLength) {
		ItemDataLength = itemDataLength;
	}
	public byte[] getItemData() {
		return ItemData;
	}
	/**
	 * The array is stored as given, not copied, so later writes to it by the caller change this
	 * item's data.
	 */
	public void setItemData(byte[] itemData) {
		ItemData = itemData;
	}
	@Override
	public String toString() {
		// Arrays.toString prints every byte, so a large payload produces a very long string, and a
		// null array prints as "null".
		return "WhiteItemBean [ItemClientSeq=" + ItemClientSeq
				+ ", ItemServerSeq=" + ItemServerSeq + ", ItemDataLength="
				+ ItemDataLength + ", ItemData=" + Arrays.toString(ItemData)
				+ "]";
	}

	
 
}
