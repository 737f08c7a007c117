/*
 * Keeps a bounded first-in-first-out queue of HistoryItem objects, capped at 10. push appends at
 * the tail and drops the oldest entry once the queue is full, while poll, getFirst and removeFirst
 * take from the head. Every instance method synchronizes on the queue. save writes the whole queue
 * with Java serialization into the app-private file "yy_stat_history". load rebuilds it and
 * returns null when the file is missing or unreadable, deleting an unreadable file.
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
import java.io.Serializable;
import java.util.LinkedList;

public class HistoryQueue implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = "stat-sdk";
	/**
	 * With 10 items already queued, pushing an 11th removes the head first, so the size stays at
	 * 10 and the oldest entry is lost.
	 */
	private static final int MAX_SAVED_COUNT = 10;
	
	private static final String FILE_NAME = "yy_stat_history";
	
	/**
	 * The list is serialized along with the queue, so every pushed item must be Serializable;
	 * otherwise save hits NotSerializableException, an IOException, and only logs it.
	 */
	private LinkedList mHistoryList;
	
	public HistoryQueue() {
		mHistoryList = new LinkedList();
	}
	
	public synchronized HistoryItem poll() {
		// Returns null when the queue is empty, whereas getFirst and removeFirst throw
		// NoSuchElementException.
		return (HistoryItem) mHistoryList.poll();
	}
	
	public synchronized void push(HistoryItem item) {
		if (mHistoryList.size() >= MAX_SAVED_COUNT) {
			mHistoryList.removeFirst();
		}
		
		mHistoryList.addLast(item);
	}
	
	/**
	 * Throws NoSuchElementException when the queue is empty; isEmpty and getFirst are separate
	 * locked calls, so the queue can change between them.
	 */
	public synchronized HistoryItem getFirst() {
		return (HistoryItem) mHistoryList.getFirst();
	}
	
	public synchronized void removeFirst() {
		mHistoryList.removeFirst();
	}
	
	public synchronized boolean isEmpty() {
		return mHistoryList.isEmpty();
	}
	
	public synchronized int size() {
		return mHistoryList.size();
	}
	
	public synchronized void clear() {
		mHistoryList.clear();
	}
	
	public synchronized void save(Context context) {
		try {
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytesOut);
			// The lock is held while the whole queue is serialized, so concurrent pushes wait
			// until the snapshot is complete.
			out.writeObject(this);
			byte[] cdata = bytesOut.toByteArray();
			out.close();
			bytesOut.close();
			
            FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            try {
                fos.write(cdata);
            } finally {
                fos.close();
            }
            
            Log.i(TAG, "##HistoryQueue saved item count=" + size());
		} catch (IOException e) {
			Log.e(TAG, "HistoryQueue saving failed", e);
		}
	}
	
	/**
	 * Static and unsynchronized; a null result means callers have to start from a new empty
	 * HistoryQueue.
	 */
	public static HistoryQueue load(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;

        } else {
        	FileInputStream fis = null;
        	boolean failed = false;
        	try {
        		fis = context.openFileInput(FILE_NAME);
        		byte[] buffer = new byte[(int) file.length()];
        		fis.read(buffer);
        		
        		ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
        		ObjectInputStream in = new ObjectInputStream(byteIn);
        		HistoryQueue list = (HistoryQueue) in.readObject();
        		in.close();
        		byteIn.close();
        		
        		Log.i(TAG, "##HistoryQueue loaded item count=" + list.size());
        		return list;
        		
        	} catch (IOException e) {
        		failed = true;
        		Log.d(TAG, "HistoryQueue not found when loading", e);
        		return null;
        		
			} catch (Exception e) {
				failed = true;
				Log.e(TAG, "HistoryQueue exception", e);
				return null;
				
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
				// a history file that cannot be read is dropped
				if (failed) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
        }
	}
	
	
}
