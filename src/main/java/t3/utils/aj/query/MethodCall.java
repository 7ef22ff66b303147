/*
 * Holds one shell-style call as a name plus an ordered argument list, with typed readers that
 * return null instead of failing on a wrong type. Equality and hashing cover both the name and
 * every argument.
 */
package t3.utils.aj.query;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.utils.TextUtils;

public class MethodCall
{
	private final String name;
	/**
	 * Wraps the varargs array through Arrays.asList, so the list has a fixed size.
	 */
	private final List arguments;
	
	public MethodCall(String name, Object... arguments)
	{
		this.name = name;
		this.arguments = Arrays.asList(arguments);
	}

	public String getName()
	{
		return name;
	}
	
	public int getArgumentCount()
	{
		return arguments.size();
	}

	public Object getArgument(int index)
	{
		return arguments.get(index);
	}
	
	public <T> T getArgumentAs(int index, Class<T> cls, T defaultValue)
	{
		// An out-of-range index returns defaultValue, but a wrong type returns null even when a
		// default is given; e.g. asking for a String from an Integer argument yields null.
		if(index < 0 || index >= arguments.size()) return defaultValue;
		
		try {
			return cls.cast(getArgument(index));
		}catch(ClassCastException e){
			Logger.debug(e);
			return null;
		}
	}
	
	public <T> T getArgumentAs(int index, Class<T> cls)
	{
		return getArgumentAs(index, cls, null);
	}
	
	public String getStringArgument(int index)
	{
		if(index < 0 || index >= arguments.size()) return null;
		
		return TextUtils.toStringOrNull(getArgument(index));
	}
	
	public Number getNumberArgument(int index)
	{
		// Numbers are read by passing the argument's string form to TextUtils.parseNumber.
		return TextUtils.parseNumber(getStringArgument(index));
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MethodCall that = (MethodCall) o;

		if (!name.equals(that.name)) return false;
		return arguments.equals(that.arguments);

	}

	@Override
	public int hashCode()
	{
		int result = name.hashCode();
		result = 31 * result + arguments.hashCode();
		return result;
	}

	@Override
	public String toString()
	{
		// Renders the arguments in List form, e.g. a limit call with 5 prints as limit([5]).
		return name + "(" + arguments.stream()
				.map(Object::toString)
				.collect(Collectors.toList()) + ")";
	}
}
