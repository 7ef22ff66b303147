/*
 * Turns values for fields typed as binary into document nodes that wrap a BSON Binary. Byte
 * arrays, object ids and booleans are converted here. Long, integer, double, date and both string
 * callbacks go to the FieldConverter base implementations, which return null. Each visitor
 * callback forwards to a convert method, and createField stamps each node with this converter's
 * name and the BINARY type.
 */
package db.veltavio;

import java.util.Date;

import org.bson.types.Binary;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

class BinaryFieldConverter extends FieldConverter
{

	/**
	 * @param name
	 */
	public BinaryFieldConverter( String name )
	{
		super( name, FieldType.BINARY );
	}

	@Override
	public DocumentNode convertBinary( byte[] value )
	{
		// A null array becomes an empty Binary, so a node is still created rather than dropped.
		var binary = new Binary(value != null ? value : new byte[0]);
		return this.createField( binary );
	}

	@Override
	public DocumentNode convertObjectId( byte[] oid )
	{
		// Object id bytes are stored unchanged as binary data, with no padding or ObjectId
		// construction.
		return convertBinary( oid );
	}

	@Override
	public DocumentNode convertBoolean( Boolean value )
	{
		// A true value becomes the single byte 1 and false becomes 0, giving a one-byte Binary.
		return this.convertBinary( new byte[]
		{
				(byte) (value ? 1 : 0)
		} );
	}


	@Override
	public Object forLong( Long value )
	{
		return super.convertLong(value);
	}


	@Override
	public Object forNullableString( String value )
	{
		return super.convertParsedString(value);
	}


	@Override
	public Object forInteger( Integer value )
	{
		return super.convertInteger(value);
	}


	@Override
	public Object forDouble( Double value )
	{
		return super.convertDouble(value);
	}


	@Override
	public Object forDate( Date value )
	{
		return super.convertDate(value);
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
		return super.convertString(value);
	}

}
