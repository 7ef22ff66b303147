/*
 * Gives a SQL type's native type for four databases under one format: first MySQL, second
 * Microsoft SQL Server, third Oracle, fourth PostgreSQL. Each getter asks SqlType again and caches
 * nothing.
 */
package app.veltavio.schema;

import db.veltavio.SqlFormat;
import db.veltavio.ValueProvider;

class SqlTypeVariants implements ValueProvider
{
	final SqlType type;
	final SqlFormat format;

	SqlTypeVariants(SqlType type, SqlFormat format)
	{
		this.type = type;
		this.format = format;
	}

	public NativeType getMySqlType()
	{
		return type.toMySqlType(format);
	}

	public NativeType getMicrosoftSqlType()
	{
		return type.toMicrosoftSqlType(format);
	}

	public NativeType getOracleSqlType()
	{
		return type.toOracleSqlType(format);
	}

	public NativeType getPostgreSqlType()
	{
		return type.toPostgreSqlType(format);
	}

	/**
	 * ValueProvider's positional getters only relay to the named ones.
	 */
	@Override
	public Object getFourth()
	{
		return getPostgreSqlType();
	}

	@Override
	public Object getThird()
	{
		return getOracleSqlType();
	}

	@Override
	public Object getSecond()
	{
		return getMicrosoftSqlType();
	}

	@Override
	public Object getFirst()
	{
		return getMySqlType();
	}
}
