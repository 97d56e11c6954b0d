package com.ellavik.android.data;

import android.support.v4.util.LruCache;

/**
 * In-memory LRU cache for the service guide.
 */
public class ServiceGuideCache extends LruCache {
    /**
     * With LruCache's default sizeOf, maxSize caps the number of entries.
     */
    public ServiceGuideCache(int maxSize) {
        super(maxSize);
    }
}
