/*
 * A typed value that is always null: value and default are null, and isNull is true.
 */
package app.veltavio.schema;

public class NullColumnValue extends TypedValue
{
	public NullColumnValue(SqlType type)
	{
		super(type, null);
	}

	@Override
	public Object getValue()
	{
		return null;
	}

	@Override
	public Object getDefaultValue()
	{
		return null;
	}

	@Override
	public boolean isNull()
	{
		return true;
	}
}
