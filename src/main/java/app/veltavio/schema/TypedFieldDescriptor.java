/*
 * Reports a field's name and its document field type.
 */
package app.veltavio.schema;

import app.utils.document.FieldType;

public interface TypedFieldDescriptor
{
	FieldType getFieldType();

	String getFieldName();
}
