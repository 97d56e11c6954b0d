/*
 * Generic holder so one class can parse any card list reply.
 */
package com.ellavik.android.model;

import java.util.List;

/**
 * A JSON reply of the form {"results":[...]}.
 */
public class GenericCardResponse<T> {
	public List<T> results;
}
