package com.gardenor.asr;

/**
 * 音量事件回调,
 * 范例：VolumeEvent event = (VolumeEvent) result;
 */
public class VolumeEvent extends AsrResult {

	private int volume; // 音量


	/**
	 * 构造函数
	 * @param volume 音量
	 */
	public VolumeEvent(int volume) {
		this.value = getClass().getSimpleName();
		this.volume = volume;
	}

	/**
	 * 获取音量
	 * @return volume 音量
	 */
	public int getVolume() {
		return volume;
	}
}
