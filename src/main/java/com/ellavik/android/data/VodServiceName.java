/*
 * Process-wide holder of one service name: the instance is made when the class loads, and
 * setServiceName overwrites the stored value.
 */
package com.ellavik.android.data;

/**
 * The name of the service whose videos were opened last.
 */
public class VodServiceName {

	private static final VodServiceName instance = new VodServiceName();

	String serviceName;

	public static VodServiceName GetInstance() {
		return instance;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
