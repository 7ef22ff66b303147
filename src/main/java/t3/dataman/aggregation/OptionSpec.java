/*
 * Describes one option by name and default value, with an optional width and height; the
 * three-argument constructor leaves both sizes at zero, and isEnabled always reports true.
 */
package t3.dataman.aggregation;

/**
 * Option specification
 */
class OptionSpec {
	final AggregationComposite view;
	String name;
	String defaultValue;
	int width;
	int height;
	public boolean isEnabled() {
		return true;
	}
	OptionSpec(AggregationComposite view, String name, String defaultValue, int width, int height) {
		this.view = view;
		this.name = name;
		this.defaultValue = defaultValue;
		this.width = width;
		this.height = height;
	}
	OptionSpec(AggregationComposite view, String name, String defaultValue) {
		this.view = view;
		this.name = name;
		this.defaultValue = defaultValue;		
		this.width = 0;
		this.height = 0;
	}
}
