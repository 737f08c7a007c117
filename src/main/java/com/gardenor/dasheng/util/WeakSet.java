/*
 * Set whose elements are held weakly as WeakHashMap keys, so an element drops out once nothing
 * else references it. Membership follows equals and hashCode, and add and remove ignore null.
 */
package com.gardenor.dasheng.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class WeakSet<E> implements Iterable<E> {
	private final WeakHashMap<E, Object> items = new WeakHashMap<E, Object>();

	private final Object PRESENT = new Object();

	public void add(E e) {
		if (e == null) {
			items.size();
			return;
		}

		items.put(e, PRESENT);
	}

	public void clear() {
		items.clear();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int size() {
		return items.size();
	}

	public void remove(E e) {
		if (e == null) {
			items.size();
			return;
		}

		items.remove(e);
	}

	@Override
	public Iterator<E> iterator() {
		// The iterator walks a snapshot of strong references, so the set can change during
		// iteration without errors. Removal through the iterator does not affect the set.
		List<E> list = new ArrayList<E>(items.size());

		for (E e : items.keySet()) {
			if (e != null) {
				list.add(e);
			}
		}

		return list.iterator();
	}

}
