/*
 * Callback delivering a single BaseFragment row read from the engine's tables.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;

/**
 * First row of a table, or null when there is none or the read failed.
 */
public interface AptvEngineListener$DetailListener {
	void onDetail(BaseFragment detail);
}
