package app.utils.document;

/**
 * Interface for objects with a human-readable display string
 */
@FunctionalInterface
public interface DisplayNamed {
	/**
	 * Text meant for display to users, not for parsing.
	 */
	public String getHumanReadableDisplayString();
}
