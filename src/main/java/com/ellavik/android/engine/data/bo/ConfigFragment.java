/*
 * Fragment with a list of mode and type pairs and a string map that starts empty.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigFragment extends BaseFragment {

	public class Acc {
		public String mode;
		public String type;
	}

	public List<Acc> accessList;
	public Map<String, String> accessTypeMap = new HashMap<String, String>();
}
