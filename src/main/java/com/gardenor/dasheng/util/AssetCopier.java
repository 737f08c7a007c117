/*
 * Copies the files of one asset folder into a directory on the file system, creating the target
 * directory first. listAssets must run before any assets.open call, because it is what fills the
 * assets field; copyAssetDir keeps that order. getInstance caches the first instance, and its
 * Context, for all later calls.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.velmevan.asr.Util;

public class AssetCopier {

	private static AssetCopier instance = null;
	private Context context;
	private AssetManager assets = null;

	public AssetCopier(Context ctx) {
		this.context = ctx;
	}

	public static AssetCopier getInstance(Context ctx) {
		if (instance == null)
			instance = new AssetCopier(ctx);
		return instance;
	}

	private String[] listAssets(String path) {
		String[] listfile = null;
		try {
			assets = context.getAssets();
			if (assets != null)
				listfile = assets.list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listfile;
	}

	public void createDirs(String dir) {
		try {
			File f = new File(dir);
			if (!f.exists())
				f.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean copyAssetDir(String fromAssetPath, String toPath) {
		createDirs(toPath);
		String[] listfile = listAssets(fromAssetPath);
		// One 64 KB buffer is reused for every file in the folder.
		byte[] buffer = new byte[64 * 1024];
		for (int i = 0; i < listfile.length; i++) {
			InputStream in = null;
			try {
				in = assets.open(fromAssetPath + "/" + listfile[i]);
			} catch (Exception e) {
				// missing asset entries are skipped
				continue;
			}

			FileOutputStream out = null;
			try {
				File f = new File(toPath + "/" + listfile[i]);
				if (!f.exists()) {
					f.createNewFile();
				}
				// FileOutputStream truncates on open, so an existing file with the same name is
				// overwritten.
				out = new FileOutputStream(f);

				int num = 0;
				while ((num = in.read(buffer)) > 0) {
					out.write(buffer, 0, num);
				}
				out.flush();
				in.close();
				in = null;
				out.close();
				out = null;
			} catch (Exception e) {
				e.printStackTrace();
				Util.closeSafe(in);
				Util.closeSafe(out);
				// The first copy failure stops the loop and returns false, and files already
				// copied are left in place.
				return false;
			}
		}

		return true;
	}
}
