/*
 * Computes MD5 digests of a string's default-charset bytes as lowercase hexadecimal.
 */
package com.gardenor.dasheng.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5Hex(String input) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digestBytes = md5.digest(input.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte in : digestBytes) {
				// The mask maps the signed byte to 0..255; for example, byte -1 becomes 255,
				// giving "ff".
				int bt = in & 0xFF;
				String hex = Integer.toHexString(bt);
				// Single-digit values are zero-padded, so 10 gives "0a" and the result is always
				// 32 characters.
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 provider exists; the result is then the empty string.
		return "";
	}

	public static String md5Print(String val) {
		String s = "";
		MessageDigest m;
		try {
			m = MessageDigest.getInstance("MD5");
			m.update(val.getBytes());

			byte digest[] = m.digest();

			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < digest.length; i++) {
				int n = digest[i];
				if (n < 0)
				// 下面这2句代码可以使生成的md5是一个32位的16进制数,不然则会是一个31的数
				{
					// Same result as md5Hex; it adds 256 to negative bytes instead of masking, for
					// example -16 becomes 240, giving "f0".
					n += 256;
				}
				if (n < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(n));
			}
			s = sb.toString();
			System.out.println("MD5(" + val + ",32) = " + sb.toString());
			// Also prints the input and its 32-character digest, plus the middle 16 characters
			// (indexes 8 to 23), to standard output.
			System.out.println("MD5(" + val + ",16) = " + sb.toString().substring(8, 24));

		} catch (NoSuchAlgorithmException e) {
			System.out.println(e);
		}
		return s;
	}

}
