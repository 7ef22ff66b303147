package app.utils.document;

public interface ArrayOptions {
	/**
	 * Gets array detection mode
	 * 
	 * @return array mode
	 */
	default ArrayDetectionMode getArrayMode() {
		// Unless overridden, arrays are squashed and sub-documents are on.
		return ArrayDetectionMode.SQUASH;
	}

	/**
	 * Gets subs enabled
	 * 
	 * @return true if subs enabled
	 */
	default boolean isSubsEnabled() {
		return true;
	}
}
