/*
 * Reads one row of a JDBC imported-keys or exported-keys result into named fields for a given
 * table. The constructor declares the standard key columns and maps the raw cells through the
 * table's connection, and the getters read those fields back. toKeyId collects the names that
 * identify the constraint, so TableInfo can group the rows of a composite key together.
 */
package t3.veltavio.jdbc;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import app.veltavio.schema.RowMap;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TableSchema;
import app.utils.TextUtils;

/**
 * One row of an imported or exported keys metadata result
 */
final class ImportedKey {

  private final RowMap row;
  final TableInfo table;

  public ImportedKey(TableInfo table, Cell[] row) {
    this.table = table;
    TableSchema schema = new TableSchema();

    schema.addColumn("PKTABLE_CAT", SqlType.TEXT);
    schema.addColumn("PKTABLE_SCHEM", SqlType.TEXT);
    schema.addColumn("PKTABLE_NAME", SqlType.TEXT);
    schema.addColumn("PKCOLUMN_NAME", SqlType.TEXT);

    schema.addColumn("FKTABLE_CAT", SqlType.TEXT);
    schema.addColumn("FKTABLE_SCHEM", SqlType.TEXT);
    schema.addColumn("FKTABLE_NAME", SqlType.TEXT);
    schema.addColumn("FKCOLUMN_NAME", SqlType.TEXT);

    schema.addColumn("KEY_SEQ", SqlType.INT32);
    schema.addColumn("UPDATE_RULE", SqlType.INT32);
    schema.addColumn("DELETE_RULE", SqlType.INT32);
    schema.addColumn("FK_NAME", SqlType.TEXT);
    schema.addColumn("PK_NAME", SqlType.TEXT);
    schema.addColumn("DEFERRABILITY", SqlType.INT32);

    // Mapping goes through the owning table's connection, so that table must already hold one.
    this.row = table.database.mapRow(schema.getColumns(), row, schema::getColumn).asMap();
  }

  public String getPkCatalog() {
    return TextUtils.toStringOrEmpty(this.row.getField("PKTABLE_CAT").getValue());
  }

  public String getPkSchema() {
    return TextUtils.toStringOrEmpty(this.row.getField("PKTABLE_SCHEM").getValue());
  }

  /**
   * Table and column names are converted with toString directly and so require a value, whereas
   * catalog, schema and key names go through TextUtils.toStringOrEmpty.
   */
  public String getPkTable() {
    return this.row.getField("PKTABLE_NAME").getValue().toString();
  }

  public String getPkColumn() {
    return this.row.getField("PKCOLUMN_NAME").getValue().toString();
  }

  public String getFkCatalog() {
    return TextUtils.toStringOrEmpty(this.row.getField("FKTABLE_CAT").getValue());
  }

  public String getFkSchema() {
    return TextUtils.toStringOrEmpty(this.row.getField("FKTABLE_SCHEM").getValue());
  }

  public String getFkTable() {
    return this.row.getField("FKTABLE_NAME").getValue().toString();
  }

  public String getFkColumn() {
    return this.row.getField("FKCOLUMN_NAME").getValue().toString();
  }

  public String getPkName() {
    return TextUtils.toStringOrEmpty(this.row.getField("PK_NAME").getValue());
  }

  public String getFkName() {
    return TextUtils.toStringOrEmpty(this.row.getField("FK_NAME").getValue());
  }

  public int getSequenceNumber() {
    // KEY_SEQ gives the column's place within a composite key, counting from 1; groupKeys sorts by
    // it.
    return ((Number) this.row.getField("KEY_SEQ").getValue()).intValue();
  }

  /**
   * Leaves out the column names, KEY_SEQ and the update, delete and deferrability rules, so every
   * row of one constraint yields equal KeyIds; for a two-column key, the rows with KEY_SEQ 1 and 2
   * fall into one group.
   */
  public KeyId toKeyId() {
    return new KeyId(
        this.table,
        getPkCatalog(),
        getPkSchema(),
        getPkTable(),
        getFkCatalog(),
        getFkSchema(),
        getFkTable(),
        getPkName(),
        getFkName());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ImportedKey that = (ImportedKey) obj;
    // Compares the whole mapped row, so two rows differing only in KEY_SEQ are distinct.
    return new EqualsBuilder()
        .append(this.row, that.row)
        .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37)
        .append(this.row)
        .toHashCode();
  }
}
