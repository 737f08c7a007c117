/*
 * Holds mutable per-class session values behind plain getters and setters, with two booleans
 * packed into one flags int; reset() clears only the teacher, offset, index and mode fields.
 */
package com.gardenor.ac.openclass.presenter;

public class ClassState {
	/**
	 * -1 marks no mode set, and reset() restores it.
	 */
	private byte mode = -1;
	private boolean teacherIn;
	private boolean paused = false;
	private int count = 0;
	private int offset = 0;
	private int index = 0;
	/**
	 * Starts at 1, not 0, and reset() does not change it.
	 */
	private int memberCount = 1;

	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 1<<1;
	/**
	 * Bit FLAG_ONE and bit FLAG_TWO hold the two flag booleans; the other bits stay 0.
	 */
	private int flags = 0x0;
	private boolean videoShowing;
	private int classType;

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isTeacherIn() {
		return teacherIn;
	}

	public void setTeacherIn(boolean teacherIn) {
		this.teacherIn = teacherIn;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public boolean isFlagOne() {
		return (flags & FLAG_ONE) == FLAG_ONE;
	}

	public void setFlagOne(int flag) {
		// Only bit 0x10 of the argument matters: setFlagOne(0x11) sets FLAG_ONE, and
		// setFlagOne(0x01) clears it.
		if ((flag & 0x10) == 0) {
			flags = flags & (~FLAG_ONE);
		} else {
			flags = flags | FLAG_ONE;
		}
	}

	public boolean isFlagTwo() {
		return (flags & FLAG_TWO) == FLAG_TWO;
	}

	public void setFlagTwo(int flag) {
		// Here only bit 0x1 of the argument is tested, so setFlagTwo(0x10) clears FLAG_TWO while
		// setFlagTwo(0x11) sets it.
		if ((flag & 0x1) == 0) {
			flags = flags & (~FLAG_TWO);
		} else {
			flags = flags | FLAG_TWO;
		}
	}

	public boolean isVideoShowing() {
		return videoShowing;
	}

	public void setVideoShowing(boolean videoShowing) {
		this.videoShowing = videoShowing;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	/**
	 * Leaves paused, count, memberCount and flags unchanged; mode goes back to its initial -1.
	 */
	public void reset() {
		setTeacherIn(false);
		setOffset(0);
		setIndex(0);
		setMode((byte) -1);
	}
}
