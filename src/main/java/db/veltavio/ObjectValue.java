/*
 * Holds one raw value, often a BSON or driver type, and coerces it to the Java form an SQL type
 * visitor asks for. Each visit method picks one as method. Text and JSON become strings. Numeric
 * widths go through NumberNormalizer with clamping. Booleans follow truthiness rules. Bytes and
 * object ids are read from binary-like wrappers, and timestamps become Dates. A conversion that
 * does not apply returns null instead of throwing.
 */
package db.veltavio;

import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.BsonBinary;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import app.veltavio.schema.SqlTypeVisitor;
import app.utils.NumberNormalizer;
import app.utils.document.ObjectNode;

/**
 * Wraps a raw value and converts it to the SQL type requested by the visitor.
 */
final class ObjectValue implements SqlTypeVisitor
{
	/**
	 * The wrapped value is stored as given and read directly by the conversion methods.
	 */
	final Object value;

	ObjectValue( Object value )
	{
		this.value = value;
	}

	public String asString(  )
	{
		return ValueConverter.toJsString( value );
	}

	public Boolean asBoolean(  )
	{
		// Truthiness rules: undefined is false, an empty string is false (so "0" is true),
		// documents are true, and any other non-null value is true.
		if( value instanceof Boolean b )
		{
			return b;
		}
		if( value instanceof BsonUndefined )
		{
			return false;
		}
		if( value instanceof String str )
		{
			return str.isEmpty() == false;
		}
		if( NumberNormalizer.asNumber(value).isPresent() )
		{
			Double d = ((Number) NumberNormalizer.asNumber(value).get()).doubleValue();
			if( d == null )
			{
				return null;
			}
			else if( Double.isNaN(d) )
			{
				return false;
			}
			else
			{
				// Any non-NaN number is true unless it equals zero; both 0.0 and -0.0 compare
				// equal to 0 and give false.
				return d != 0;
			}
		}
		if( value instanceof BasicBSONObject bson || value instanceof ObjectNode fd )
		{
			return true;
		}
		return value != null;
	}

	public byte[] asBinary(  )
	{
		// Returns the raw bytes without padding; values that are not binary-like give null.
		if( value instanceof byte[] barray )
		{
			return barray;
		}
		if( value instanceof Binary bin )
		{
			return bin.getData();
		}
		if( value instanceof BsonBinary bin )
		{
			return bin.getData();
		}
		if( value instanceof ObjectId oid )
		{
			return oid.toByteArray();
		}
		return null;
	}

	public byte[] asEncodedBytes(  )
	{
		if( value instanceof byte[] barray )
		{
			// Byte sources are padded by padTo12Bytes; timestamps and dates are encoded from their
			// time value by toObjectIdBytes.
			return ValueConverter.padTo12Bytes(barray);
		}
		if( value instanceof Binary bin )
		{
			return ValueConverter.padTo12Bytes(bin.getData());
		}
		if( value instanceof ObjectId oid )
		{
			return ValueConverter.padTo12Bytes(oid.toByteArray());
		}
		if( value instanceof BsonBinary bin )
		{
			return ValueConverter.padTo12Bytes(bin.getData());
		}
		if( value instanceof BSONTimestamp bts )
		{
			return ValueConverter.toObjectIdBytes(bts.getTime());
		}
		if( value instanceof Date dt )
		{
			return ValueConverter.toObjectIdBytes(dt.toInstant().toEpochMilli());
		}
		return null;
	}

	public Date asDate(  )
	{
		// An empty Optional from toDate becomes null.
		return (Date) ValueConverter.toDate( value ).orElse( null );
	}

	public Double asDouble(  )
	{
		// Numbers are clamped into Double by clampToType, a boolean becomes 1.0 or 0.0, and
		// anything else gives null.
		return (Double) NumberNormalizer.asNumber(value).map( n -> (Double) NumberNormalizer.clampToType(Double.class, n) ).orElseGet( () -> {
			if( value instanceof Boolean asBool )
			{
				return (asBool == true) ? 1d : 0d;
			}
			return null;
		} );
	}

	public Integer asInteger(  )
	{
		// Same scheme as asDouble but clamped to Integer; a boolean becomes 1 or 0.
		return (Integer) NumberNormalizer.asNumber(value).map( n -> (Integer) NumberNormalizer.clampToType(Integer.class, n) ).orElseGet( () -> {
			if( value instanceof Boolean asBool )
			{
				return (asBool == true) ? 1 : 0;
			}
			return null;
		} );
	}

	public String asDecimalString(  )
	{
		// NaN and infinite values return null, so only finite numbers reach formatNumber.
		if( value instanceof Decimal128 bdec )
		{
			if( bdec.isNaN() )
			{
				return null;
			}
			if( bdec.isInfinite() )
			{
				return null;
			}
		}
		else if( value instanceof Number n )
		{
			// For other Number types the NaN and infinity checks use the double value.
			if( Double.isInfinite( n.doubleValue() ) )
			{
				return null;
			}
			if( Double.isNaN( n.doubleValue() ) )
			{
				return null;
			}
		}

		// Values that are not numeric leave the Optional empty and yield null.
		return NumberNormalizer.asNumber(value).map(NumberNormalizer::formatNumber).orElse(null);
	}

	public Long asLong(  )
	{
		// Same scheme as asDouble but clamped to Long; a boolean becomes 1 or 0.
		return (Long) NumberNormalizer.asNumber(value).map( n -> (Long) NumberNormalizer.clampToType(Long.class, n) ).orElseGet( () -> {
			if( value instanceof Boolean asBool )
			{
				return (asBool == true) ? 1L : 0L;
			}
			return null;
		} );
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitInt64()
	{
		return asLong();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitJson()
	{
		return asString();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitInt32()
	{
		return asInteger();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitDouble()
	{
		return asDouble();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitTimestamp()
	{
		return asDate();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitObjectId()
	{
		// Object id columns get the padded 12-byte encoding, whereas visitBytes returns the
		// unpadded data.
		return asEncodedBytes();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitBytes()
	{
		return asBinary();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitBool()
	{
		return asBoolean();
	}
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object visitText()
	{
		return asString();
	}

}
