/*
 * Map that fills in missing entries on read: get runs the loader for an absent key and stores its
 * result in the backing map, while every other operation goes straight to that map.
 */
package app.utils;

import com.google.common.collect.ForwardingMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

public class ComputingMap extends ForwardingMap {

	private final Map backingMap;
	private final Function loader;

	public ComputingMap(Function loader) {
		this(new HashMap(), loader);
	}

	public ComputingMap(Map backingMap, Function loader) {
		this.backingMap = backingMap;
		this.loader = Objects.requireNonNull(loader);
	}

	public ComputingMap(Supplier backingMap, Function loader) {
		// The supplier is called once, here, and its map becomes the backing map.
		this((Map) backingMap.get(), loader);
	}

	@Override
	public Object get(Object key) {
		// computeIfAbsent stores nothing when the loader returns null, so such a key is loaded
		// again on the next get.
		return delegate().computeIfAbsent(key, loader);
	}

	@Override
	protected Map delegate() {
		return backingMap;
	}
}
