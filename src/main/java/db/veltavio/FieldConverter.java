/*
 * Picks a converter for a field descriptor's FieldType and turns a visited SQL value into a named
 * DocumentNode. A static map, filled once when the class loads, holds factory functions keyed by
 * type. of() looks up a factory, or gives an UntypedFieldConverter when the descriptor carries no
 * type. Values arrive through the ValueVisitor callbacks, and each callback forwards to the
 * matching convert method. Every convert method here returns null, so subclasses override the ones
 * their type supports and build nodes through createField or newField.
 */
package db.veltavio;

import java.util.Date;
import java.util.EnumMap;
import java.util.function.Function;
import java.util.stream.Stream;

import app.veltavio.schema.TypedFieldDescriptor;
import app.veltavio.schema.ValueVisitor;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Converts a reference of a SqlType to a document field dispatching to
 * {@link #newField}.
 *
 * @see DocumentNode
 */
class FieldConverter implements ValueVisitor
{
	/**
	 * Shared by all converters. It maps each FieldType to a factory that takes the field name, and
	 * only initialize fills it.
	 */
	protected final static EnumMap converters = new EnumMap<>(FieldType.class);

	/**
	 * The name copied onto every node this converter creates.
	 */
	protected final String fieldName;
	/**
	 * Stays null for converters built through the name-only constructor.
	 */
	protected final FieldType fieldType;

	static
	{
		// Runs when the class initializes, so the map is already filled before of() can look
		// anything up.
		initialize();
	}

	/**
	 * Creates a type converter for the given field schema. A schema without a field
	 * type gets an untyped converter.
	 *
	 * @param fieldSchema The schema of the field
	 * @return The matching converter
	 * @throws NullPointerException if <code>fieldSchema</code> is null
	 */
	public static FieldConverter of( TypedFieldDescriptor fieldSchema )
	{
		var fieldType = fieldSchema.getFieldType( );
		var name = fieldSchema.getFieldName( );
		// A descriptor without a type gets a converter that chooses each node's type from the
		// value itself.
		if( fieldType == null )
		{
			return new UntypedFieldConverter( name );
		}
		else
		{
			// For example, NUMBER_INT yields an IntegerConverter named after the field. An
			// unmapped type falls back to FieldConverter::new, which as a one-argument factory
			// resolves to the name-only constructor, so that converter has a null type and its
			// convert methods return null.
			return (FieldConverter) ((Function) converters.getOrDefault( fieldType, (Function<String, FieldConverter>) FieldConverter::new ))
			.apply( name );
		}
	}

	protected FieldConverter( String name, FieldType type )
	{
		this.fieldName = name;
		this.fieldType = type;
	}

	/**
	 * Initializer
	 */
	protected static void initialize()
	{
		// Each key below is put exactly once, so no later entry replaces an earlier one.
		converters.put( FieldType.STRING, (Function<String, FieldConverter>) StringFieldConverter::new );
		converters.put( FieldType.BOOLEAN, (Function<String, FieldConverter>) BooleanConverter::new );
		converters.put( FieldType.REGEX, (Function<String, FieldConverter>) RegexConverter::new );
		converters.put( FieldType.NULL, (Function<String, FieldConverter>) NullConverter::new );
		converters.put( FieldType.BINARY, (Function<String, FieldConverter>) BinaryFieldConverter::new );
		converters.put( FieldType.OBJECT_ID, (Function<String, FieldConverter>) ObjectIdConverter::new );
		converters.put( FieldType.NUMBER, (Function<String, FieldConverter>) DoubleConverter::new );
		converters.put( FieldType.NUMBER_DECIMAL, (Function<String, FieldConverter>) DecimalConverter::new );
		converters.put( FieldType.NUMBER_INT, (Function<String, FieldConverter>) IntegerConverter::new );
		converters.put( FieldType.NUMBER_LONG, (Function<String, FieldConverter>) LongConverter::new );

		// Structured types
		Stream.of(
						FieldType.ARRAY,
						FieldType.OBJECT,
						FieldType.DOCUMENT,
						FieldType.ARRAY_DOCUMENT )
				.forEach( k -> converters.put( k, (Function<String, FieldConverter>) DocumentParser::new ) );

		// The lambda captures k, so one DateConverter class serves both DATE and TIMESTAMP while
		// keeping the requested type.
		Stream.of(
				FieldType.DATE,
				FieldType.TIMESTAMP )
				.forEach( k -> converters.put( k, (Function<String, FieldConverter>) r -> new DateConverter( r, k ) ) );
		// UNDEFINED and UNKNOWN are handled like a descriptor that has no type at all.
		Stream.of(
				FieldType.UNDEFINED,
				FieldType.UNKNOWN )
				.forEach( k -> converters.put( k, (Function<String, FieldConverter>) UntypedFieldConverter::new ) );
		// Code, code-with-scope and symbol fields are built by the same factory as STRING fields.
		Stream.of(
				FieldType.CODE,
				FieldType.CODE_WITH_SCOPE,
				FieldType.SYMBOL )
				.forEach( k -> converters.put( k, (Function<String, FieldConverter>) StringFieldConverter::new ) );

	}

	/**
	 * Initializes a new field converter with the given field name and no type.
	 */
	protected FieldConverter( String name )
	{
		this.fieldName = name;
		this.fieldType = null;
	}

	/**
	 * Creates a field of this converter's type
	 *
	 * @param value The value for the field
	 * @return A field with a certain type and name
	 */
	protected DocumentNode createField( Object value )
	{
		// Uses this converter's fixed type, which is null for untyped converters unless a subclass
		// overrides newField.
		return this.newField( this.getFieldType( ), value );
	}

	/**
	 * @param fieldType
	 * @param value
	 * @return
	 */
	protected DocumentNode newField( FieldType fieldType, Object value )
	{
		return new DocumentNode( fieldName, fieldType, value );
	}

	/**
	 * @return the fieldType
	 */
	public FieldType getFieldType()
	{
		return this.fieldType;
	}

	/**
	 * By default a conversion yields no node. Subclasses override only the value kinds their type
	 * accepts.
	 */
	public DocumentNode convertString( String value )
	{
		return null;
	}

	public DocumentNode convertBoolean( Boolean value )
	{
		return null;
	}

	public DocumentNode convertBinary( byte[] value )
	{
		return null;
	}

	public DocumentNode convertObjectId( byte[] value )
	{
		return null;
	}

	public DocumentNode convertDate( Date value )
	{
		return null;
	}

	public DocumentNode convertDouble( Double value )
	{
		return null;
	}

	public DocumentNode convertInteger( Integer value )
	{
		return null;
	}

	public DocumentNode convertParsedString( String s )
	{
		return null;
	}

	public DocumentNode convertLong( Long value )
	{
		return null;
	}

	/**
	 * The visitor entry points forward to the convert methods, so subclasses can change behaviour
	 * by overriding convert methods alone.
	 */
	@Override
	public Object forLong( Long value )
	{
		return this.convertLong(value);
	}

	@Override
	public Object forNullableString( String value )
	{
		// Nullable strings go to convertParsedString rather than convertString, which lets
		// subclasses treat them differently.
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
