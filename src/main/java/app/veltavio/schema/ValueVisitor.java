/*
 * One callback per Java value kind; FieldValueConverter chooses the callback from the column's SQL
 * type and passes the cast value.
 */
package app.veltavio.schema;

import java.util.Date;

public interface ValueVisitor
{
	Object forString(String value);

	Object forBoolean(Boolean value);

	Object forBinary(byte[] value);

	Object forObjectId(byte[] value);

	Object forDate(Date value);

	Object forDouble(Double value);

	Object forInteger(Integer value);

	Object forNullableString(String value);

	Object forLong(Long value);
}
