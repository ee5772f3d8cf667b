/*
 * An LRU cache: a LinkedHashMap kept in access order drops its least recently used entry whenever
 * an insertion pushes the size past capacity.
 */
package com.ti2.mvp.proto.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class CachedMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private int capacity;

	public CachedMap(int capacity) {
		// access-ordered, so the least recently used entry is evicted first
		super(capacity + 1, 1.1f, true);
		this.capacity = capacity;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	@Override
	public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}

	/**
	 * A smaller capacity does not shrink the map at once, because removeEldestEntry runs only
	 * after a put and each put evicts at most one entry.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
