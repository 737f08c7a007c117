/*
 * Interface for a group voice session: listeners for session reconnect, join and drop events and
 * for speaker changes, the audio controller, VAD timing, the current lifecycle state, and leaving.
 */
package com.yy.sdk.outlet;

public interface GroupChat {
	
	public void addListener(GroupChat.IGroupChatListener listener);
	public void removeListener(GroupChat.IGroupChatListener listener);
	public void addSpeakerChangeListener(GroupChat.IGroupSpeakerChangeListener listener);
	/**
	 * Takes no argument, unlike removeListener.
	 */
	public void removeSpeakerChangeListener();

	
	public AudioController getAudioController();
	/**
	 * Both VAD times are given in milliseconds.
	 */
	public void setVadConfig(int startTimeInMs, int stopTimeInMs);
	public GroupChat.State getState();
	public void leave();

    public interface IGroupChatListener {
    	public void onSessionReconnecting();
    	public void onSessionJoined();
    	public void onSessionDropped();
    }

    public interface IGroupSpeakerChangeListener {
    	/**
    	 * The current speakers are delivered as a String array.
    	 */
    	public void onSpeakerChange(String speakers[]);
    }

    public enum State {
    	UNKNOWN,
    	INITIATING,
    	CONNECTING,
    	ESTABLISHED,
    	RECONNECTING,
    	TERMINATED,
    };
}
