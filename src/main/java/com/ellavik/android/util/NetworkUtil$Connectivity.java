/*
 * Plain constants for the kind of connection, from none through 2G, 3G and 4G to wifi.
 */
package com.ellavik.android.util;

public enum NetworkUtil$Connectivity {
	TYPE_NONE, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_WIFI
}
