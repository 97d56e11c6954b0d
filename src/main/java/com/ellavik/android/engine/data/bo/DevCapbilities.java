/*
 * Process-wide singleton holding four maps of per-service-type settings, each keyed by string and
 * holding a settings object of its own kind. The maps start empty and are filled in place by
 * whoever holds the instance.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;

/**
 * Device capabilities per service type id, accumulated over every parse.
 */
public class DevCapbilities {

	public class PlayOrder {
		public String live;
		public String vod;
	}

	public class Snap {
		public String isEnabled;
		public String low;
		public String high;
		public String wifi;
	}

	public class Ad {
		public String isEnabled;
		public int padDuration;
		/**
		 * Always three slots; an index of 3 or more throws ArrayIndexOutOfBoundsException.
		 */
		public int[] networkPadDuration = new int[3];
	}

	public class Akamai {
		public String key;
		public String acl;
		public String param;
		public String window;
		public String delim;
	}

	private static DevCapbilities instance;

	public HashMap<String, PlayOrder> playOrders = new HashMap<String, PlayOrder>();
	public HashMap<String, Snap> snaps = new HashMap<String, Snap>();
	public HashMap<String, Ad> ads = new HashMap<String, Ad>();
	public HashMap<String, Akamai> akamaiConfigs = new HashMap<String, Akamai>();

	/**
	 * Synchronized, so threads that ask at the same time all get one shared instance.
	 */
	public static synchronized DevCapbilities getInstance() {
		if (instance == null) {
			instance = new DevCapbilities();
		}
		return instance;
	}
}
