/*
 * Request record for the lazy image loader. It names the source URL, the target view and whether
 * the image is kept in memory or written to a file.
 */
package com.ellavik.android.engine.data.result;

import android.widget.ImageView;

/**
 * One image request of the lazy loader. The image view's tag is an
 * AptvLazyLoadingData$ImageViewMetaData whose id must still equal tagId when the image arrives.
 */
public class AptvLazyLoadingData {

	public String imageUrl;
	public ImageView imageView;
	public int tagId;
	/**
	 * Starts at -1 until a caller sets a resource id.
	 */
	public int defaultResourceId = -1;
	public boolean cacheInMemory;
	public boolean saveToFile;
}
