/*
 * Keeps a per-page list of shapes keyed by page number and decodes incoming shape messages. parse
 * reads an 8-byte id, a 4-byte version, a length-prefixed blob, a one-byte command and a shape
 * count, then that many records through CustomShape.parse. add, delete, clear and getShapeList
 * then update or read the page lists on the single instance returned by getIntance.
 */
package com.artifex.mupdf.shape;

import android.util.SparseArray;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// 管理页码与划线之间的关系
public class ShapeManager {
	/**
	 * Pages without shapes have no entry, so getShapeList returns null for them.
	 */
	private final SparseArray<LinkedList<CustomShape>> mShapes
		= new SparseArray<LinkedList<CustomShape>>(20);
	
	private volatile static ShapeManager sIntance;
	
	/**
	 * Double-checked locking; the volatile field makes sure other threads see a fully built
	 * instance.
	 */
	public static ShapeManager getIntance() {
		if (sIntance == null) {
			synchronized (ShapeManager.class) {
				if (sIntance == null) {
					sIntance = new ShapeManager();
				}
			}
		}
		
		return sIntance;
	}
	
	public static class ShapeInfo {
		public int command;
		public List<CustomShape> list;
	}
	
	public static ShapeInfo parse(ByteBuffer order) {
		ShapeInfo info;
		@SuppressWarnings("unused")
		long id;
		@SuppressWarnings("unused")
		int version, count;
		int size;
		int opType;
		byte[] data;
		
		id = order.getLong();
		version = order.getInt();
		size = order.getInt();
		// The blob is read only to move the buffer past it; a size of zero or less reads nothing.
		if (size > 0) {
			if (size > order.remaining())
				throw new BufferUnderflowException();
			data = new byte[size]; 
			order.get(data);
		}
		
		info = new ShapeInfo();
		
		opType = order.get();
		count = order.getInt();
		info.command = opType;
		// Commands outside ADD to SYNC yield null, and their shape records are left unread in the
		// buffer.
		if (info.command < Operation.ADD 
				|| info.command > Operation.SYNC) {
			info = null;
		} else {
			info.list = new LinkedList<CustomShape>();
			for (int i = 0; i < count; i++) {
				CustomShape shape = CustomShape.parse(order, opType);
				// Records for which CustomShape.parse returns null are consumed from the buffer
				// but dropped.
				if (shape != null)
					info.list.add(shape);
			}
		}
		
		return info;
	}
	
	public void add(CustomShape shape, int pageNo) {
		LinkedList<CustomShape> list = mShapes.get(pageNo);
		if (list == null) {
			list = new LinkedList<CustomShape>();
			mShapes.put(pageNo, list);
		}
		list.add(shape);
	}
	
	public void clear(int pageNo) {
		// Removes the whole page entry rather than emptying its list.
		mShapes.delete(pageNo);
	}
	
	public List<CustomShape> getShapeList(int pageNo) {
		return mShapes.get(pageNo);
	}
	
	/**
	 * Removes only the first shape with the same id pair; any later matches stay.
	 */
	public void delete(CustomShape target, int pageNo) {
		LinkedList<CustomShape> list = mShapes.get(pageNo);
		if (list != null && list.size() > 0) {
			for (Iterator<CustomShape> iter = list.iterator(); iter.hasNext();) {
				CustomShape shape = iter.next();
				if (shape.sameAs(target)) {
					iter.remove();
					break;
				}
			}
		}
	}
	
}
