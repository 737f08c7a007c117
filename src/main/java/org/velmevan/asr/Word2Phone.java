package org.velmevan.asr;

import jni.velmevan.asr.Core;

/**
 * 音标转换器。
 */
public class Word2Phone {
	private final Core core;


	/**
	 * @param core 引擎
	 */
	public Word2Phone(Core core) {
		this.core = core;
	}


	/**
	 * 查询单词的发音，没有引擎时原样返回
	 *
	 * @param sz 单词
	 * @return 发音
	 */
	public String findPhone(String sz) {
		// With no engine the word itself is returned instead of a pronunciation.
		return (core != null) ? core.lookup(sz) : sz;
	}
}
