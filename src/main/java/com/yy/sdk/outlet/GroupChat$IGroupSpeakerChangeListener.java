package com.yy.sdk.outlet;

public interface GroupChat$IGroupSpeakerChangeListener {
	/**
	 * All current speakers are reported together as one string array.
	 */
	public void onSpeakerChange(String speakers[]);
}
