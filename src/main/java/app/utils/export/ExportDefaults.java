package app.utils.export;

/**
 * init has an empty body, so calling it has no effect.
 */
public class ExportDefaults {

	public static void init() {
	}
}
