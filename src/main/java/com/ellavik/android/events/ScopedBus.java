/*
 * Wraps the shared bus for one screen: register() records an object and puts it on the bus only
 * while active, resumed() registers every recorded object, and paused() takes them off again.
 * Duplicates are found by identity, not equals.
 */
package com.ellavik.android.events;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its objects on the shared bus only while resumed. Registering an object twice is
 * harmless, and paused() unregisters only what this scope registered.
 */
public class ScopedBus {

	private final Bus bus = BusProvider.getInstance();
	private final List<Object> objects = new ArrayList<Object>();
	/**
	 * Objects on the bus now; paused() drains it after unregistering them, so an object is not
	 * unregistered twice.
	 */
	private final List<Object> registered = new ArrayList<Object>();
	private boolean active;

	public void register(Object object) {
		if (!contains(objects, object)) {
			objects.add(object);
		}
		if (active) {
			registerOnBus(object);
		}
	}

	public void post(Object event) {
		bus.post(event);
	}

	public void resumed() {
		active = true;
		for (Object object : objects) {
			registerOnBus(object);
		}
	}

	public void paused() {
		active = false;
		for (Object object : registered) {
			bus.unregister(object);
		}
		registered.clear();
	}

	private void registerOnBus(Object object) {
		if (!contains(registered, object)) {
			bus.register(object);
			registered.add(object);
		}
	}

	private static boolean contains(List<Object> list, Object object) {
		for (Object item : list) {
			if (item == object) {
				return true;
			}
		}
		return false;
	}
}
