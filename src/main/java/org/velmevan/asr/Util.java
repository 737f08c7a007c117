package org.velmevan.asr;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具。
 */
public class Util {

	/**
	 * 创建文件所在的目录
	 *
	 * @param file 文件路径
	 * @return 同一路径
	 */
	public static String createParentDir(String file) {
		File parent = new File(file).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/**
	 * 以 UTF-8 写入文本，覆盖原文件
	 *
	 * @return 是否写入成功
	 */
	public static boolean writeText(String content, String file) {
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(createParentDir(file)), "UTF-8");
			out.write(content);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeSafe(out);
		}
	}

	public static void closeSafe(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
