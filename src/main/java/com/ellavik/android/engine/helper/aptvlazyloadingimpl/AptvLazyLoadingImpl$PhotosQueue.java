/*
 * Holds the pending-request stack, which is also the loader thread's lock and wait monitor.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import com.ellavik.android.engine.data.result.AptvLazyLoadingData;

import java.util.Stack;

/**
 * Photo Queue
 *
 */
class PhotosQueue {

	Stack<AptvLazyLoadingData> stack;

	PhotosQueue() {
		stack = new Stack<AptvLazyLoadingData>();

	}
}
