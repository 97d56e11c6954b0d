package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps up to n most recently accessed values strongly; values past that stay reachable through
 * entries until their references are cleared.
 */
public class ImageCachingMap<K, V> {

	private final HashMap<K, ImageCachingMap$Entry<K, V>> entries;
	private final HashMap<K, V> map;
	private ReferenceQueue<V> queue;

	public ImageCachingMap(final int n) {
		entries = new HashMap<K, ImageCachingMap$Entry<K, V>>();
		queue = new ReferenceQueue<V>();
		// Access order makes get refresh recency. Capacity n+1 with load factor 1 avoids
		// rehashing, since size never stays above n.
		map = new LinkedHashMap<K, V>(n + 1, 1f, true) {

			@Override
			protected boolean removeEldestEntry(
					final Map.Entry<K, V> eldest) {
				return size() > n;
			}
		};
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
		map.put(key, value);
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
		entries.clear();
		// A fresh queue means entries from before the clear that get enqueued later cannot remove
		// newly added keys.
		queue = new ReferenceQueue<V>();
	}

}
