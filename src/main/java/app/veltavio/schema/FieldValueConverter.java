/*
 * Bridges a column's SQL type to a ValueVisitor. The SQL type visitor calls one visit method,
 * which casts the field's raw value to the matching Java type, passes it to the wrapped visitor
 * and returns that visitor's result. A raw value of another class makes the cast throw
 * ClassCastException.
 */
package app.veltavio.schema;

import java.util.Date;

class FieldValueConverter implements SqlTypeVisitor
{
	final ValueVisitor visitor;
	final TypedValue field;

	FieldValueConverter(TypedValue field, ValueVisitor visitor)
	{
		this.field = field;
		this.visitor = visitor;
	}

	@Override
	public Object visitText()
	{
		return visitor.forString((String) field.getValue());
	}

	@Override
	public Object visitBool()
	{
		return visitor.forBoolean((Boolean) field.getValue());
	}

	@Override
	public Object visitBytes()
	{
		return visitor.forBinary((byte[]) field.getValue());
	}

	@Override
	public Object visitObjectId()
	{
		return visitor.forObjectId((byte[]) field.getValue());
	}

	@Override
	public Object visitTimestamp()
	{
		return visitor.forDate((Date) field.getValue());
	}

	@Override
	public Object visitDouble()
	{
		return visitor.forDouble(
			field.getValue() != null ? ((Number) field.getValue()).doubleValue() : null
		);
	}

	@Override
	public Object visitInt32()
	{
		// Any Number is accepted and narrowed, so a Long 5000000000 becomes int 705032704; null
		// stays null.
		return visitor.forInteger(
			field.getValue() != null ? ((Number) field.getValue()).intValue() : null
		);
	}

	@Override
	public Object visitJson()
	{
		return visitor.forNullableString((String) field.getValue());
	}

	@Override
	public Object visitInt64()
	{
		return visitor.forLong(
			field.getValue() != null ? ((Number) field.getValue()).longValue() : null
		);
	}
}
