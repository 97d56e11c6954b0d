/*
 * Tag object of an image view. Its id is compared with AptvLazyLoadingData.tagId.
 */
package com.ellavik.android.engine.data.result;

public class AptvLazyLoadingData$ImageViewMetaData {

	public int id;
}
