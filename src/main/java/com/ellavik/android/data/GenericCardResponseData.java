package com.ellavik.android.data;

import com.ellavik.android.model.GenericCardResponse;

/**
 * The {"results":[...]} reply as Util reads it from JSON.
 */
public class GenericCardResponseData<T> extends GenericCardResponse<T> {
}
