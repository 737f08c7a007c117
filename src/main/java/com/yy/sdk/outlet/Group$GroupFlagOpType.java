package com.yy.sdk.outlet;

/**
 * No explicit codes, so only the name and ordinal, 0 or 1, identify each value.
 */
public enum Group$GroupFlagOpType {
	ADD,
	DEL;
}
