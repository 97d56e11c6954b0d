package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps the most recently accessed values strongly, up to n bytes of bitmaps (any other value
 * counts 1); values past that stay reachable through entries until their references are cleared.
 */
public class ImageCachingMap<K, V> {

	private final HashMap<K, ImageCachingMap$Entry<K, V>> entries;
	private final HashMap<K, V> map;
	private ReferenceQueue<V> queue;
	private final int n;
	private int bytes;

	public ImageCachingMap(final int n) {
		this.n = n;
		entries = new HashMap<K, ImageCachingMap$Entry<K, V>>();
		queue = new ReferenceQueue<V>();
		// Access order makes get refresh recency, so put drops the least recently used first.
		map = new LinkedHashMap<K, V>(16, 0.75f, true);
	}

	private static int sizeOf(Object value) {
		return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : value == null ? 0 : 1;
	}

	@SuppressWarnings("unchecked")
	private void expunge() {
		ImageCachingMap$Entry<K, V> entry = (ImageCachingMap$Entry<K, V>) queue.poll();
		while (entry != null) {
			entries.remove(entry.key);
			entry = (ImageCachingMap$Entry<K, V>) queue.poll();
		}
	}

	public final synchronized V put(final K key, final V value) {
		expunge();
		bytes += sizeOf(value) - sizeOf(map.put(key, value));
		for (Iterator<V> eldest = map.values().iterator(); bytes > n && eldest.hasNext(); eldest.remove())
			bytes -= sizeOf(eldest.next());
		final ImageCachingMap$Entry<K, V> entry = entries.put(key,
				new ImageCachingMap$Entry<K, V>(key, value, queue));
		return entry == null ? null : entry.get();
	}

	public final synchronized V get(final K key) {
		expunge();
		V value = map.get(key);
		// A value evicted from map can still be returned while its entry's referent is uncleared.
		if (value == null) {
			final ImageCachingMap$Entry<K, V> entry = entries.get(key);
			if (entry == null) {
				value = null;
			} else {
				value = entry.get();
			}
		}
		return value;
	}

	public final synchronized void clear() {
		map.clear();
		bytes = 0;
		entries.clear();
		// A fresh queue means entries from before the clear that get enqueued later cannot remove
		// newly added keys.
		queue = new ReferenceQueue<V>();
	}

}
