/*
 * A fixed set of named engine states held as shared instances and compared by reference; the
 * private constructor keeps the five constants as the only values, and toString gives the name for
 * logs.
 */
package com.gardenor.asr;

public class EngineState {

	public static final EngineState STATE_INIT = new EngineState("ENGINE_STATE_INIT");
	public static final EngineState STATE_ENTERING = new EngineState("ENGINE_STATE_ENTERING");;
	public static final EngineState STATE_ENTERED = new EngineState("ENGINE_STATE_ENTERED"); // 就绪可评测
	public static final EngineState STATE_LEAVE = new EngineState("ENGINE_STATE_LEAVE"); // 结束测评
	public static final EngineState STATE_ERROR = new EngineState("ENGINE_STATE_ERROR"); // 错误

	private final String name;

	private EngineState(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
