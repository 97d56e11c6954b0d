/*
 * Fragment holding how a service is reached: ids, circle data, delivery type, bandwidth, and
 * access URLs both as a single value and per integer key.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessFragment extends BaseFragment {

	/**
	 * A non-static inner class, so an instance can only be made from an AccessFragment, as
	 * fragment.new UnicastServiceDelivery().
	 */
	public class UnicastServiceDelivery {
		public int type;
		public String accessServerUrl;
	}

	public int accessId;
	public String accessIdName;
	public int version;
	public String circleId;
	public String circleName;
	public String circleScope;
	public String serviceReferenceId;
	public String scheduleReferenceId;
	public int bandwidthRequirement;
	public String deliveryType;
	public List<UnicastServiceDelivery> deliveries;
	public int accessType;
	public int accessTypeId;
	public String accessUrl;
	/**
	 * Created non-null, so entries can be put without a null check.
	 */
	public Map<Integer, String> accessUrlMap = new HashMap<Integer, String>();
}
