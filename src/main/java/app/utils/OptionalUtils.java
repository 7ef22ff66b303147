/*
 * Returns the first present Optional among the arguments, or an empty one when none is present.
 */
package app.utils;

import java.util.Optional;

public final class OptionalUtils {

	private OptionalUtils() {
	}
	
	public static Optional firstPresent(Optional... optionals) {
		for (Optional optional : optionals) {
			if (optional.isPresent()) {
				return (optional.map((o) -> o));
			}
		}
		return (Optional.empty());
	}

}
