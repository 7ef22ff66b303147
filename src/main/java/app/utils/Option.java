package app.utils;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.XStream;

import java.util.Objects;

/**
 * A named option with an optional argument ({@link #getArgument() getArgument()}).
 */
public final class Option {


	/**
	 * The fields are package-private so OptionNodeConverter can set them directly while reading.
	 */
	String name;
	String argument;
	
	public Option(String name, String argument) {
		this.name = name;
		this.argument = argument;
	}
	
	public Option(String name) {
		this(name, null);
	}

	/**
	 * Copy constructor to create an identical setting to the parameter.
	 * If the parameter is mutable or changes in the future, this object
	 * won't reflect those changes. 
	 *
	 * @param	setting	the option to copy
	 */
	public Option(Option setting) {
		this.name = setting.name;
		this.argument = setting.argument;
	}

	/**
	 * The no-argument constructor leaves both fields null so the converter can fill them in while
	 * reading.
	 */
	public Option() { }
	
	/**
	 * @return true if this option is associated with a value (eg: not a flag), otherwise false
	 */
	public boolean hasArgument() {
		return argument != null;
	}
	
	public String getName() {
		return name;
	}
	
	public String getArgument() {
		return argument;
	}
	
	@Override
	public String toString() {
		// An empty argument is printed like a flag, even though hasArgument still returns true for
		// it.
		return (name + (Strings.isNullOrEmpty(argument) ? "" : "=" + argument));
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Option)) {
			return (false);
		}
		Option oo = (Option) o;
		// Equality and hashCode both use the name and the raw argument, so an empty argument and a
		// null argument are not equal.
		return (Objects.equals(this.name, oo.name) && Objects.equals(this.argument, oo.argument));
	}
	
	@Override
	public int hashCode() {
		return (Objects.hash(this.name, this.argument));
	}
	
	public static void registerConverters(XStream xstream) {
		xstream.registerConverter(new OptionConverter());
		xstream.aliasType("Option", Option.class);
	}
}
