/*
 * Persists a list of account strings as newline-separated text in a file under external storage,
 * and reads them back. Both saveAccounts and loadAccounts find the file through getAccountFile.
 * That method creates the directory and an empty file on first use. It returns null when external
 * storage is not mounted, and then saving does nothing and loading returns an empty list. Null and
 * empty entries are dropped both when writing and when reading.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.os.Environment;

import com.gardenor.afast.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AccountStorage {
	
	public static final int LIMIT 				= 10;
	public static final String SEPARATOR 		= "&c@34~";
	
	public static void saveAccounts(Context ctx, List<String> accounts) {
		if (accounts == null) {
			return;
		}
		
		File file = getAccountFile(ctx);
		
		if (file == null) {
			return;
		}
		
		// The old file is deleted and rewritten whole, so the saved list replaces what was stored
		// rather than adding to it.
		file.delete();
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, false);
			boolean start = true;
			// The start flag writes "\n" only between written entries, so ["a", "", "b"] is stored
			// as "a\nb" with no trailing newline. getBytes uses the platform default charset,
			// which is the same one toString uses when reading back.
			for (String acc : accounts) {
				if (acc == null || StringUtil.isEmpty(acc)) {
					continue;
				}
				
				if (!start) {
					String n = "\n";
					fos.write(n.getBytes());
				}
				
				fos.write(acc.getBytes());
				start = false;
			}
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	}
	
	public static List<String> loadAccounts(Context ctx) {
		List<String> accounts = new LinkedList<String>();
		
		File file = getAccountFile(ctx);
		if (file == null) {
			return accounts;
		}
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			int num = 0;
			while((num = fis.read(bytes)) != -1) {
				sb.write(bytes, 0, num);
			}
			String text = sb.toString();
			
			// An entry that itself contained a newline comes back as several entries.
			String[] split = text.split("\n");
			
			if (split != null) {
				for (int i=0; i<split.length; i++) {
					if (split[i] == null || StringUtil.isEmpty(split[i])) {
						continue;
					}
					accounts.add(split[i]);
				}
			}
			
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure gives an empty list rather than a partial one. This includes a file
			// that createNewFile could not make.
			accounts.clear();
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return accounts;
	}
	
	public static File getAccountFile(Context ctx) {
		String rootPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
		
		String parentPath = rootPath + File.separator + "51talk" + File.separator + "accounts";
		File parent = new File(parentPath);
		parent.mkdirs();
		
		// Checking isDirectory instead of the mkdirs result also accepts a directory that already
		// existed.
		if (!parent.isDirectory()) {
			return null;
		}
		
		File login = new File(parent, "accounts.txt");
		try {
			// createNewFile does nothing if the file already exists, and if it fails the File is
			// still returned.
			login.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return login;
	}
}
