/*
 * Wraps two RC4 instances built from the same key, one per direction, so encryption and decryption
 * each keep their own stream state. The array-returning methods change the given array and return
 * it.
 */
package com.yy.sdk.util;

public class EncryptCipher {
	private RC4 mEncrypt;
	private RC4 mDecrypt;
	
	public EncryptCipher(byte[] key){
		mEncrypt = new RC4(key);
		mDecrypt = new RC4(key);
	}
	
	public byte[] encrypt(byte[] in){
		mEncrypt.doFinal(in);
		return in;
	}
	
	public byte[] decrypt(byte[] in){
		mDecrypt.doFinal(in);
		return in;
	}
	
	public void encrypt(byte[] in,int off,int len){
		mEncrypt.doFinal(in, off, len);
	}
	
	public void decrypt(byte[] in,int off,int len){
		mDecrypt.doFinal(in, off, len);
	}
	
}
