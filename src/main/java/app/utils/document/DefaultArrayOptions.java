/*
 * Holds mutable array-handling settings whose setters return this, so create() can chain calls.
 * allCombinations builds the full matrix of settings.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class DefaultArrayOptions implements ArrayOptions {
	/**
	 * Starts as EXACT, not the SQUASH default that ArrayOptions gives.
	 */
	private ArrayDetectionMode arrayMode = ArrayDetectionMode.EXACT;
	private boolean subsEnabled = true;

	public DefaultArrayOptions() {
	}

	@Override
	public ArrayDetectionMode getArrayMode() {
		return arrayMode;
	}

	@Override
	public boolean isSubsEnabled() {
		return subsEnabled;
	}

	public DefaultArrayOptions setArrayMode(ArrayDetectionMode arrayMode) {
		this.arrayMode = arrayMode;
		return this;
	}

	public DefaultArrayOptions setSubsEnabled(boolean subsEnabled) {
		this.subsEnabled = subsEnabled;
		return this;
	}

	public static DefaultArrayOptions create() {
		return new DefaultArrayOptions();
	}

	@Override
	public String toString() {
		return String.format("(Array:%s) (Subs:%s)", getArrayMode(), isSubsEnabled());
	}

	/**
	 * Pairs each ArrayDetectionMode with subs true and then false, so the list holds twice as many
	 * entries as there are modes, in enum order.
	 */
	static List allCombinations() {
		List<DefaultArrayOptions> result = new ArrayList();
		for (ArrayDetectionMode arrayMode : ArrayDetectionMode.values())
			for (boolean subs : new boolean[] { true, false })
				result.add(create().setArrayMode(arrayMode).setSubsEnabled(subs));
		return result;
	}
}
