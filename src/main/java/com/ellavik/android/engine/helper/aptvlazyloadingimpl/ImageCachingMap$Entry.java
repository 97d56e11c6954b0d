/*
 * Lets a soft-reference cache find the key to drop after the collector clears a value. Once
 * cleared, the entry is enqueued on the queue it was built with, and the key it still holds tells
 * the map what to remove.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Soft reference to a cached value that remembers its key, so a cleared entry can be removed.
 */
class ImageCachingMap$Entry<K, V> extends SoftReference<V> {

	final K key;

	ImageCachingMap$Entry(K key, V value, ReferenceQueue<V> queue) {
		super(value, queue);
		this.key = key;
	}
}
