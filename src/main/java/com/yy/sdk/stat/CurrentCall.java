/*
 * Keeps at most one CallStat on disk, in the app-private file "cur_call". saveCurCall serializes
 * it and overwrites the file, loadLastCall deserializes it or returns null, and clearCurCall
 * deletes it. A file that exists but cannot be read back is deleted during loading, so the next
 * load returns null instead of failing again.
 */
package com.yy.sdk.stat;

import android.content.Context;

import com.yy.sdk.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CurrentCall {
	private static final String TAG = "stat-sdk";
	
	private static final String FILE_NAME = "cur_call";
	
	private Context mContext;
	
	public CurrentCall(Context context) {
		mContext = context;
	}
	
	public void saveCurCall(CallStat stat) {
		try {
			// The object is serialized into memory first, so if writeObject throws, the file is
			// never opened and the previously saved record stays intact.
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytesOut);
			out.writeObject(stat);
			byte[] cdata = bytesOut.toByteArray();
			out.close();
			bytesOut.close();
			
            // MODE_PRIVATE without append truncates the file, so only the most recently saved stat
            // is kept.
            FileOutputStream fos = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            try {
                fos.write(cdata);
            } finally {
                fos.close();
            }
            
            Log.i(TAG, "##CallStat saved, timestamp=" + stat.timestamp);
		} catch (IOException e) {
			Log.e(TAG, "CallStat saving failed", e);
		}
	}
	
	public void clearCurCall() {
		File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (file.exists()) {
        	file.delete();
        	Log.i(TAG, "last call record deleted.");
        }
	}
	
	public CallStat loadLastCall() {
		File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;

        } else {
        	FileInputStream fis = null;
        	boolean failed = false;
        	try {
        		fis = mContext.openFileInput(FILE_NAME);
        		// The buffer is sized to the file's full length so the whole serialized record can
        		// be handed to ObjectInputStream at once.
        		byte[] buffer = new byte[(int) file.length()];
        		fis.read(buffer);
        		
        		ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
        		ObjectInputStream in = new ObjectInputStream(byteIn);
        		CallStat stat = (CallStat) in.readObject();
        		in.close();
        		byteIn.close();
        		
        		Log.i(TAG, "##CallStat loaded, timestamp=" + stat.timestamp);
        		return stat;
        		
        	} catch (IOException e) {
        		failed = true;
        		return null;
			} catch (Exception e) {
				Log.e(TAG, "CallStat class error when loading", e);
				failed = true;
				return null;
				
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
				// a record that cannot be read is dropped
				if (failed) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
        }
	}
}
