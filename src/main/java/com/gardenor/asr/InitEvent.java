package com.gardenor.asr;

/**
 * 初始化事件回调,
 * 范例：InitEvent event = (InitEvent) result;
 */
public class InitEvent extends AsrResult {


	private int code = 0;


	public InitEvent() {
		this.value = getClass().getSimpleName();
	}

	/**
	 * 获取状态码
	 * @return code 返回值为0时, 初始化成功
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
