/*
 * Converts values for fields whose schema has no usable type. Each value's Java type picks the
 * node type: strings, booleans, doubles, integers, longs and dates are stored as they are. Bytes
 * become a Binary and object id bytes become an ObjectId. Nullable strings are parsed as extended
 * JSON and fall back to plain strings when parsing fails. The visitor callbacks forward to these
 * conversions just as in the base class.
 */
package db.veltavio;

import java.util.Date;

import org.bson.types.Binary;
import org.bson.types.ObjectId;

import t3.utils.bson.json.parser.ExtendedJsonParser;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.shelljson.JsonParseException;

class UntypedFieldConverter extends FieldConverter
{

	/**
	 * @param name
	 */
	public UntypedFieldConverter( String name )
	{
		super( name );
	}

	@Override
	protected DocumentNode newField( FieldType type, Object value )
	{
		// Uses the type passed by the caller, because this converter's own fieldType is null.
		return new DocumentNode( this.fieldName, type, value );
	}

	@Override
	public DocumentNode convertString( String value )
	{
		return newField( FieldType.STRING, value );
	}

	@Override
	public DocumentNode convertBoolean( Boolean value )
	{
		return newField( FieldType.BOOLEAN, value );
	}

	@Override
	public DocumentNode convertBinary( byte[] value )
	{
		// A null array becomes an empty Binary, so the field is still emitted.
		var binary = new Binary(value != null ? value : new byte[0]);
		return newField( FieldType.BINARY, binary );
	}

	@Override
	public DocumentNode convertObjectId( byte[] oid )
	{
		// The bytes go through padObjectId because the ObjectId byte-array constructor requires
		// exactly 12 bytes. A null array produces a newly generated ObjectId.
		var id = oid != null ? new ObjectId( ObjectIdConverter.padObjectId( oid ) ) : new ObjectId();
		return newField( FieldType.OBJECT_ID, id );
	}

	@Override
	public DocumentNode convertDate( Date value )
	{
		return newField( FieldType.DATE, value );
	}

	@Override
	public DocumentNode convertDouble( Double value )
	{
		return newField( FieldType.NUMBER, value );
	}

	@Override
	public DocumentNode convertInteger( Integer value )
	{
		return newField( FieldType.NUMBER_INT, value );
	}

	@Override
	public DocumentNode convertParsedString( String s )
	{
		try
		{
			// The parsed node takes this field's name, so the JSON text decides only its type and
			// value.
			final var parsed = ExtendedJsonParser.parseSingleValue(s, true);
			parsed.setName(fieldName);
			return parsed;
		}
		catch( JsonParseException e )
		{
			// Text that the parser rejects is kept as a plain string node.
			return newField( FieldType.STRING, s );
		}
	}

	@Override
	public DocumentNode convertLong( Long value )
	{
		return newField( FieldType.NUMBER_LONG, value );
	}

	@Override
	public Object forLong( Long value )
	{
		return this.convertLong(value);
	}

	@Override
	public Object forNullableString( String value )
	{
		return this.convertParsedString(value);
	}

	@Override
	public Object forInteger( Integer value )
	{
		return this.convertInteger(value);
	}

	@Override
	public Object forDouble( Double value )
	{
		return this.convertDouble(value);
	}

	@Override
	public Object forDate( Date value )
	{
		return this.convertDate(value);
	}

	@Override
	public Object forObjectId( byte[] value )
	{
		return this.convertObjectId(value);
	}

	@Override
	public Object forBinary( byte[] value )
	{
		return this.convertBinary(value);
	}

	@Override
	public Object forBoolean( Boolean value )
	{
		return this.convertBoolean(value);
	}

	@Override
	public Object forString( String value )
	{
		return this.convertString(value);
	}

}
