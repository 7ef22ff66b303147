/*
 * Supplies a zero-like default for each value kind and ignores the value passed in: empty text,
 * false, zeros, the epoch date, empty bytes, a zeroed twelve-byte id, and the text "null" for
 * JSON.
 */
package app.veltavio.schema;

import java.time.Instant;
import java.util.Date;

class DefaultValueVisitor implements ValueVisitor
{
	final TypedValue field;

	DefaultValueVisitor(TypedValue typedValue)
	{
		this.field = typedValue;
	}

	@Override
	public Object forString(String ignored)
	{
		return "";
	}

	@Override
	public Object forBoolean(Boolean ignored)
	{
		return false;
	}

	@Override
	public Object forBinary(byte[] ignored)
	{
		// Arrays and dates are new on each call, so a caller may change them.
		return new byte[0];
	}

	@Override
	public Object forObjectId(byte[] obj)
	{
		return new byte[12];
	}

	@Override
	public Object forDate(Date ignored)
	{
		return Date.from(Instant.EPOCH);
	}

	@Override
	public Object forDouble(Double ignored)
	{
		return 0d;
	}

	@Override
	public Object forInteger(Integer ignored)
	{
		return 0;
	}

	@Override
	public Object forNullableString(String ignored)
	{
		return "null";
	}

	@Override
	public Object forLong(Long ignored)
	{
		return 0L;
	}
}
