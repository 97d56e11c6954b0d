/*
 * Callback that receives a list of BaseFragment rows in one call.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

public interface AptvEngineListener$DetailsListener {
	void getDetailsResult(List<BaseFragment> details);
}
