package com.gardenor.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Folders and zip archives.
 */
public class FileUtils {
	/** Deletes the folder with everything in it (or the file). */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	/** Writes the files (flat, by name) into a new zip archive; false when that fails. */
	public static boolean zipFiles(File zipFile, File[] files) {
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buffer = new byte[8192];
			for (File file : files) {
				if (!file.isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					IoUtil.closeQuietly(in);
				}
				out.closeEntry();
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			IoUtil.closeQuietly(out);
		}
	}
}
