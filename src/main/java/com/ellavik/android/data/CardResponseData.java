/*
 * Jackson target whose results list holds CollectionResults, each with its own items.
 */
package com.ellavik.android.data;

import java.util.List;

/**
 * The recommendations reply: {"results":[collections]}.
 */
public class CardResponseData {
	public List<CollectionResults> results;
}
