/*
 * Chainable wrapper over a HashMap for building request parameters; toMap hands out the live map,
 * not a copy.
 */
package com.s.core.config;

import java.util.HashMap;
import java.util.Map;

public class ParamMap<K, V> {
	private final Map<K, V> map = new HashMap<K, V>();

	public ParamMap() {
	}

	public ParamMap(Map<K, V> map) {
		if (map != null) {
			this.map.putAll(map);
		}
	}

	public ParamMap<K, V> add(K key, V value) {
		map.put(key, value);
		return this;
	}

	public Map<K, V> toMap() {
		return map;
	}
}
