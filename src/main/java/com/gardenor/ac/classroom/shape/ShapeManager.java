/*
 * Keeps shape lists per integer key in a process-wide singleton and turns raw frame bytes into
 * ShapeFrame objects. A version counter starts at 1, rises with each addShape, and returns to 1
 * when a key is removed or everything is cleared; PaletteView stamps new strokes with it. Lists
 * can be snapshotted per index with saveShapes and appended back with restoreShapes.
 */
package com.gardenor.ac.classroom.shape;

import android.util.SparseArray;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按 key 保存图形列表，并解析图形数据帧
 */
public class ShapeManager {

    public static class ShapeFrame {
        public int type;
        public List<Shape> shapes;
        public boolean sent;
    }

    private final AtomicInteger version = new AtomicInteger(1);
    private final SparseArray<LinkedList<Shape>> shapesByKey = new SparseArray<>(20);

    public int getVersion() {
        return version.get();
    }

    private static volatile ShapeManager instance;

    public static ShapeManager getInstance() {
        if (instance == null) {
            synchronized (ShapeManager.class) {
                if (instance == null) {
                    instance = new ShapeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Skips a long and an int, then a length-prefixed block whose bytes are read and dropped,
     * before reading the frame type byte and shape count. Types outside 1 to 5 return null;
     * otherwise each shape is parsed in turn and null results are left out. Short input throws
     * BufferUnderflowException.
     */
    public static ShapeFrame parseFrame(ByteBuffer buffer) {
        buffer.getLong();
        buffer.getInt();

        int bodySz = buffer.getInt();
        if (bodySz > 0) {
            if (bodySz > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] body = new byte[bodySz];
            buffer.get(body);
        }

        ShapeFrame r = new ShapeFrame();
        byte type = buffer.get();

        int size = buffer.getInt();

        r.type = type;
        if (r.type < 1 || r.type > Shape.TYPE_TEXT) {
            return null;
        }

        r.shapes = new LinkedList<>();
        Shape shape;
        for (int i = 0; i < size; i++) {
            // Shape.parse picks each shape's class from its own body, so the frame type only
            // decides whether the frame is accepted.
            shape = Shape.parse(buffer, type);
            if (shape != null) {
                r.shapes.add(shape);
            }
        }
        return r;
    }

    public void addShape(Shape shape, int key) {
        LinkedList<Shape> shapes = shapesByKey.get(key);
        if (shapes == null) {
            shapes = new LinkedList<>();
            shapesByKey.put(key, shapes);
        }
        shapes.add(shape);

        version.incrementAndGet();
    }

    public void removeKey(int key) {
        shapesByKey.delete(key);
        version.set(1);
    }

    /** The pages' shapes as they stood when a class was left, by the class's shape index. */
    private final SparseArray<SparseArray<LinkedList<Shape>>> savedByIndex = new SparseArray<>();

    public void saveShapes(int index) {
        SparseArray<LinkedList<Shape>> copy = new SparseArray<>();
        for (int i = 0; i < shapesByKey.size(); i++) {
            // Each list is copied, but the Shape objects are shared with the live lists.
            copy.put(shapesByKey.keyAt(i), new LinkedList<>(shapesByKey.valueAt(i)));
        }
        savedByIndex.put(index, copy);
    }

    /** Puts back the shapes saved under index (none if nothing was saved there). */
    public void restoreShapes(int index) {
        SparseArray<LinkedList<Shape>> copy = savedByIndex.get(index);
        // Shapes are appended through addShape, so existing lists are not cleared first and the
        // version rises once per shape; the snapshot itself is kept.
        for (int i = 0; copy != null && i < copy.size(); i++) {
            for (Shape shape : copy.valueAt(i)) {
                addShape(shape, copy.keyAt(i));
            }
        }
    }

    public void clearAll() {
        shapesByKey.clear();
        version.set(1);
    }

    public List<Shape> getShapes(int key) {
        // Returns the stored list itself, or null for an unknown key; callers that remove from it
        // change stored state.
        return shapesByKey.get(key);
    }

    /**
     * Removes only the first shape with matching ids and leaves the version unchanged.
     */
    public void removeShape(Shape shape, int key) {
        LinkedList<Shape> list = shapesByKey.get(key);
        if (null == list) {
            return;
        }
        if (list.size() > 0) {
            Iterator<Shape> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().sameId(shape)) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
