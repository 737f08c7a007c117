/*
 * Argument-free callback; it carries no details about the newly chosen material.
 */
package com.gardenor.dasheng.callback;

/**
 * 改变教材监听
 */
public interface ChangeMaterialListener {
	public void onChangeMaterial();
}
