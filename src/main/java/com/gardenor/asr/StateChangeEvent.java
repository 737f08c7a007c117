/*
 * An event that AsrEngineImpl.changeState sends whenever the engine state actually changes,
 * carrying the previous and current EngineState and the session id from the global config; that
 * path does not set message. As with the other event types, the constructor sets the inherited
 * value field to the simple class name.
 */
package com.gardenor.asr;

/**
 * 状态改变监听事件
 */
public class StateChangeEvent extends AsrResult {
	private EngineState previousState; // 上一状态
	private EngineState currentState; // 当前状态
	private String message; //状态提示信息
	private String sessionId; //sessionID
	
	public StateChangeEvent() {
		this.value = getClass().getSimpleName();
	}

	public EngineState getCurrentState() {
		return currentState;
	}

	public void setCurrentState(EngineState currentState) {
		this.currentState = currentState;
	}

	public EngineState getPreviousState() {
		return previousState;
	}

	public void setPreviousState(EngineState previousState) {
		this.previousState = previousState;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
}
