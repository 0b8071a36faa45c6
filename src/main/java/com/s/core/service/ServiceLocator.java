/*
 * Process-wide, lazily created registry that maps a key class to one result callback.
 */
package com.s.core.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the game's result callbacks, keyed by SIPlatformFinal and SIShareFinal.
 */
public final class ServiceLocator {
	private static ServiceLocator instance;
	private final Map<Class<?>, FinalCallback> services = new HashMap<Class<?>, FinalCallback>();

	public static ServiceLocator getInstance() {
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	public void register(Class<?> key, FinalCallback service) {
		// Registering a key again replaces the old callback; a key that was never registered gives
		// null, so register before results arrive.
		services.put(key, service);
	}

	public FinalCallback getService(Class<?> key) {
		return services.get(key);
	}
}
