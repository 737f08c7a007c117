package com.yy.sdk.outlet;

public interface GroupChat {
	
	public void addListener(GroupChat$IGroupChatListener listener);
	public void removeListener(GroupChat$IGroupChatListener listener);
	public void addSpeakerChangeListener(GroupChat$IGroupSpeakerChangeListener listener);
	/**
	 * Takes no argument, unlike removeListener, which removes a given listener.
	 */
	public void removeSpeakerChangeListener();

	
	public AudioController getAudioController();
	/**
	 * Both voice-activity timings are given in milliseconds.
	 */
	public void setVadConfig(int startTimeInMs, int stopTimeInMs);
	public GroupChat$State getState();
	public void leave();
}
