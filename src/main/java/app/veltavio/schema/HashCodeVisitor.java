/*
 * Computes a hash for a visited value, with one method per value kind, so a column of any SQL type
 * can be hashed through FieldValueConverter. Byte arrays and object ids hash by content. JSON text
 * hashes by its parsed value. Every other kind uses its own hashCode.
 */
package app.veltavio.schema;

import t3.utils.shelljson.JsonParseException;
import t3.utils.bson.json.parser.ExtendedJsonParser;

import java.util.Arrays;
import java.util.Date;

class HashCodeVisitor implements ValueVisitor
{
	final TypedValue field;

	HashCodeVisitor(TypedValue typedValue)
	{
		this.field = typedValue;
	}

	public Integer hashString(String x)
	{
		return x.hashCode();
	}

	public Integer hashBoolean(Boolean x)
	{
		return x.hashCode();
	}

	public Integer hashBytes(byte[] x)
	{
		return Arrays.hashCode(x);
	}

	public Integer hashObjectId(byte[] x)
	{
		return hashBytes(x);
	}

	public Integer hashDate(Date x)
	{
		return x.hashCode();
	}

	public Integer hashDouble(Double x)
	{
		return x.hashCode();
	}

	public Integer hashInteger(Integer x)
	{
		return x.hashCode();
	}

	public Integer hashNullableString(String x)
	{
		try
		{
			// The hash comes from the parsed object rather than the text, so it follows that
			// object's hashCode; a null parsed value hashes to 0.
			var y = ExtendedJsonParser.parseSingleValue(x, true)
				.getValue();

			return y != null ? y.hashCode() : 0;
		}
		catch (JsonParseException e)
		{
			// Text that fails to parse falls back to its plain string hash.
			return x.hashCode();
		}
	}

	public Integer hashLong(Long x)
	{
		return x.hashCode();
	}

	@Override
	public Object forLong(Long value)
	{
		return hashLong(value);
	}

	@Override
	public Object forNullableString(String value)
	{
		return hashNullableString(value);
	}

	@Override
	public Object forInteger(Integer value)
	{
		return hashInteger(value);
	}

	@Override
	public Object forDouble(Double value)
	{
		return hashDouble(value);
	}

	@Override
	public Object forDate(Date value)
	{
		return hashDate(value);
	}

	@Override
	public Object forObjectId(byte[] value)
	{
		return hashObjectId(value);
	}

	@Override
	public Object forBinary(byte[] value)
	{
		return hashBytes(value);
	}

	@Override
	public Object forBoolean(Boolean value)
	{
		return hashBoolean(value);
	}

	@Override
	public Object forString(String value)
	{
		return hashString(value);
	}
}
