/*
 * Holds one table column's definition: a fixed name, SqlType and position, plus a mutable
 * nullability flag, auto-increment flag, JDBC type and escaped name. Every setter except
 * setEscapedName returns this, so calls can be chained. TableSchema numbers each new column by its
 * current column count, so index matches insertion order.
 */
package app.veltavio.schema;

import com.google.common.base.Preconditions;

public class Column implements Cloneable, ColumnDescriptor {

  private final String name;
  private final SqlType type;
  private final int index;
  private JdbcType jdbcType = null;
  private boolean nullable = true;
  private boolean autoIncrement;

  private String escapedName = "";

  /**
   * Package-private, so columns are normally created through TableSchema.addColumn; a null name or
   * type throws NullPointerException.
   */
  Column(int index, String name, SqlType type) {
    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(type);
    this.index = index;
    this.name = name;
    this.type = type;

  }

  public Column(Column copy) {
    this.name = copy.name;
    this.type = copy.type;
    this.index = copy.index;
    this.jdbcType = copy.jdbcType;
    this.nullable = copy.nullable;
    this.autoIncrement = copy.autoIncrement;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public SqlType getType() {
    return type;
  }

  public int getIndex() {
    return index;
  }

  public boolean isNullable() {
    return nullable;
  }

  public Column setNullable(boolean nullable) {
    this.nullable = nullable;
    return this;
  }

  /**
   * Turning the flag on is allowed only for INT32 and INT64, while clearing it passes for any
   * type: setAutoIncrement(false) on a TEXT column succeeds, but true throws.
   */
  public Column setAutoIncrement(boolean autoIncrement) {
    switch (getType()) {
      case INT32:
      case INT64:
        break;
      default:
        if (autoIncrement) {
          throw new IllegalArgumentException("Only integer columns can be auto-incremented.");
        }
    }
    this.autoIncrement = autoIncrement;
    return this;
  }

  public boolean isAutoIncrement() {
    return autoIncrement;
  }

  public JdbcType getJdbcType() {
    return jdbcType;
  }

  public Column setJdbcType(JdbcType jdbcType) {
    this.jdbcType = jdbcType;
    return this;
  }

  @Override
  public String toString() {
    // With no JDBC type set, a first column named id prints as (#0) id INT64 (null).
    return String.format("(#%d) %s %s (%s)", index, name, type, jdbcType);
  }

  public String getEscapedName() {
    return escapedName;
  }

  public void setEscapedName(String escapedName) {
    this.escapedName = escapedName;
  }

}
