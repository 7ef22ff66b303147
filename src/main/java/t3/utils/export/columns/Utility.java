package t3.utils.export.columns;

/**
 * An empty holder whose private constructor keeps it from ever being instantiated.
 */
class Utility {
	private Utility() {
		/*
		 * Utility class
		 */
	}
}
