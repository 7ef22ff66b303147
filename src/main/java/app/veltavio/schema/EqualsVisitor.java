/*
 * Tests a visited value against the object given at construction. FieldValueConverter routes the
 * value to the for-method of its kind, which hands it to a matching equals method. Byte arrays
 * compare by content; every other kind uses equals.
 */
package app.veltavio.schema;

import java.util.Arrays;
import java.util.Date;

class EqualsVisitor implements ValueVisitor
{
	final Object expected;
	final TypedValue field;

	EqualsVisitor(TypedValue typedValue, Object expected)
	{
		this.field = typedValue;
		this.expected = expected;
	}

	public Boolean equalsString(String x)
	{
		return x.equals(expected);
	}

	public Boolean equalsBoolean(Boolean x)
	{
		return x.equals(expected);
	}

	public Boolean equalsBytes(byte[] x)
	{
		return Arrays.equals(x, (byte[]) expected);
	}

	/**
	 * Object ids compare exactly like plain byte arrays.
	 */
	public Boolean equalsObjectId(byte[] x)
	{
		return equalsBytes(x);
	}

	public Boolean equalsDate(Date x)
	{
		return x.equals(expected);
	}

	public Boolean equalsDouble(Double x)
	{
		// Boxed equals also checks the class, so a Double 1.0 against an expected Integer 1 gives
		// false; expected must use the same boxed type.
		return x.equals(expected);
	}

	public Boolean equalsInteger(Integer x)
	{
		return x.equals(expected);
	}

	public Boolean equalsNullableString(String x)
	{
		// JSON text compares as raw text, while HashCodeVisitor hashes its parsed value.
		return x.equals(expected);
	}

	public Boolean equalsLong(Long x)
	{
		return x.equals(expected);
	}

	@Override
	public Object forLong(Long value)
	{
		return equalsLong(value);
	}

	@Override
	public Object forNullableString(String value)
	{
		return equalsNullableString(value);
	}

	@Override
	public Object forInteger(Integer value)
	{
		return equalsInteger(value);
	}

	@Override
	public Object forDouble(Double value)
	{
		return equalsDouble(value);
	}

	@Override
	public Object forDate(Date value)
	{
		return equalsDate(value);
	}

	@Override
	public Object forObjectId(byte[] value)
	{
		return equalsObjectId(value);
	}

	@Override
	public Object forBinary(byte[] value)
	{
		return equalsBytes(value);
	}

	@Override
	public Object forBoolean(Boolean value)
	{
		return equalsBoolean(value);
	}

	@Override
	public Object forString(String value)
	{
		return equalsString(value);
	}
}
