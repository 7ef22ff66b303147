/*
 * Wraps one row of JDBC column metadata, as read from DatabaseMetaData.getColumns by TableInfo,
 * and answers questions about that column from it. The constructor declares the standard result
 * columns with their types and has the connection map the raw cells into a named row. Each getter
 * then reads one field by name. getSqlType turns the reported JDBC type code into the
 * application's smaller set of SQL types, using the decimal digits for NUMERIC and the type name
 * for codes it doesn't list.
 */
package t3.veltavio.jdbc;

import com.google.common.base.Strings;

import db.veltavio.Column;
import app.veltavio.schema.JdbcType;
import app.veltavio.schema.RowMap;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TableSchema;
import app.utils.TextUtils;

/**
 * Retrieve column metadata
 */
public class ColumnMeta implements Column {

  final private RowMap row;
  final SqlConnection database;

  protected ColumnMeta(SqlConnection db, Cell[] row) {
    database = db;

    // Every name a getter reads must be declared here, spelled as in the JDBC getColumns result.
    TableSchema schema = new TableSchema();
    schema.addColumn("TABLE_CAT", SqlType.TEXT);
    schema.addColumn("TABLE_SCHEM", SqlType.TEXT);
    schema.addColumn("TABLE_NAME", SqlType.TEXT);
    schema.addColumn("COLUMN_NAME", SqlType.TEXT);
    schema.addColumn("DATA_TYPE", SqlType.INT32);
    schema.addColumn("TYPE_NAME", SqlType.TEXT);
    schema.addColumn("COLUMN_SIZE", SqlType.INT32);
    schema.addColumn("BUFFER_LENGTH", SqlType.INT32);
    schema.addColumn("DECIMAL_DIGITS", SqlType.INT32);
    schema.addColumn("NUM_PREC_RADIX", SqlType.INT32);
    schema.addColumn("NULLABLE", SqlType.INT32);
    schema.addColumn("REMARKS", SqlType.TEXT);
    schema.addColumn("COLUMN_DEF", SqlType.TEXT);
    schema.addColumn("SQL_DATA_TYPE", SqlType.INT32);
    schema.addColumn("SQL_DATETIME_SUB", SqlType.INT32);
    schema.addColumn("CHAR_OCTET_LENGTH", SqlType.INT32);
    schema.addColumn("ORDINAL_POSITION", SqlType.INT32);
    schema.addColumn("IS_NULLABLE", SqlType.TEXT);
    schema.addColumn("SCOPE_CATALOG", SqlType.TEXT);
    schema.addColumn("SCOPE_SCHEMA", SqlType.TEXT);
    schema.addColumn("SCOPE_TABLE", SqlType.TEXT);
    schema.addColumn("SOURCE_DATA_TYPE", SqlType.INT32);
    schema.addColumn("IS_AUTOINCREMENT", SqlType.TEXT);
    schema.addColumn("IS_GENERATEDCOLUMN", SqlType.TEXT);

    this.row = database.mapRow(schema.getColumns(), row, schema::getColumn).asMap();
  }

  protected String getString(String columnName) {
    return TextUtils.toStringOrEmpty(this.row.getField(columnName).getValue());
  }

  /**
   * Expects a non-null numeric value; DECIMAL_DIGITS, which can be null, is read through
   * getDecimalDigits instead.
   */
  protected int getInt(String columnName) {
    return ((Number) this.row.getField(columnName).getValue()).intValue();
  }

  @Override
  public String getName() {
    return getString("COLUMN_NAME");
  }

  @Override
  public int getIndex() {
    // ORDINAL_POSITION counts from 1, so the third column gives index 2; TableInfo sorts columns
    // by this index.
    return getInt("ORDINAL_POSITION") - 1;
  }

  @Override
  public db.veltavio.SqlConnection getConnection() {
    return database;
  }

  @Override
  public boolean isNullable() {
    // Either source is enough: IS_NULLABLE of "yes" in any letter case, or NULLABLE equal to 1,
    // makes the column nullable.
    return "YES".equals(getString("IS_NULLABLE").toUpperCase())
        || getInt("NULLABLE") == 1;
  }

  private String getTypeName() {
    return getString("TYPE_NAME");
  }

  @Override
  public JdbcType getTypeInfo() {
    return JdbcType.byCode(getInt("DATA_TYPE"));
  }

  private Integer getDecimalDigits() {
    Number dd = (Number) row.getField("DECIMAL_DIGITS").getValue();
    return dd == null ? null : dd.intValue();
  }

  @Override
  public SqlType getSqlType() {
    switch (getTypeInfo()) {
      case BIGINT:
        return SqlType.INT64;

      case TINYINT:
      case SMALLINT:
      case INTEGER:
      case INTERVAL_YEAR_TO_MONTH:
      case INTERVAL_DAY_TO_SECOND:
        return SqlType.INT32;

      case REAL:
      case FLOAT:
      case DOUBLE:
      case BINARY_FLOAT:
      case BINARY_DOUBLE:
      case DECIMAL:
        return SqlType.DOUBLE;

      case NUMERIC: {
        Integer decimalDigits = getDecimalDigits();
        // Scale decides the width: DECIMAL_DIGITS 0 gives INT64, while 2 or a null scale gives
        // DOUBLE.
        return decimalDigits != null && decimalDigits <= 0
            ? SqlType.INT64
            : SqlType.DOUBLE;
      }

      case DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
      case TIMESTAMP_WITH_LOCAL_TIMEZONE:
        return SqlType.TIMESTAMP;

      case BFILE:
      case BLOB:
      case BINARY:
      case VARBINARY:
      case LONGVARBINARY:
        return SqlType.BYTES;

      case CHAR:
      case NCHAR:
      case VARCHAR:
      case NVARCHAR:
      case LONGVARCHAR:
      case CLOB:
      case NCLOB:
        return SqlType.TEXT;

      case BIT:
      case BOOLEAN:
        return SqlType.BOOL;

      case ARRAY:
      case STRUCT:
      case REF:
      case REF_CURSOR:
      case SQLXML:
        return SqlType.JSON;

      case ROWID:
        return SqlType.INT64;

      case LONGNVARCHAR:
        return SqlType.TEXT;

      default:
        // Unlisted codes fall back on the lowercased type name: a name like "uuid" gives BYTES,
        // "jsonb" gives JSON, and anything else, XML names included, gives TEXT. The uuid test
        // runs first, so a name containing both words gives BYTES.
        String typeName = Strings.nullToEmpty(getTypeName()).toLowerCase();
        if (typeName.contains("uuid")) {
          return SqlType.BYTES;
        } else if (typeName.contains("json")) {
          return SqlType.JSON;
        } else if (typeName.contains("xml")) {
          // XML is kept as plain text
        }
        return SqlType.TEXT;
    }
  }
}
