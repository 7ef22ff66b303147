/*
 * Presents one foreign key constraint, possibly spanning several columns, through the ForeignKey
 * interface. Table and constraint names come from the shared KeyId. The column lists are drawn
 * from the ImportedKey rows in the order given, which TableInfo.groupKeys sorts by KEY_SEQ.
 */
package t3.veltavio.jdbc;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import db.veltavio.ForeignKey;

class ForeignKeyGroup implements ForeignKey {

  private final KeyId key;
  private final List<ImportedKey> columns;
  /**
   * Kept for callers; it plays no part in equality.
   */
  final TableInfo table;

  public ForeignKeyGroup(TableInfo table, KeyId key, List<ImportedKey> columns) {
    this.table = table;
    this.key = key;
    this.columns = columns;
  }

  @Override
  public String getPkCatalog() {
    return this.key.pkCatalog;
  }

  @Override
  public String getPkSchema() {
    return this.key.pkSchema;
  }

  @Override
  public String getPkTable() {
    return this.key.pkTable;
  }

  @Override
  public List<String> getPkColumns() {
    // Position i here pairs with position i of getFkColumns, since both walk the same list.
    return columns
        .stream()
        .map(ImportedKey::getPkColumn)
        .collect(Collectors.toList());
  }

  @Override
  public String getFkCatalog() {
    return this.key.fkCatalog;
  }

  @Override
  public String getFkSchema() {
    return this.key.fkSchema;
  }

  @Override
  public String getFkTable() {
    return this.key.fkTable;
  }

  @Override
  public List<String> getFkColumns() {
    return columns
        .stream()
        .map(ImportedKey::getFkColumn)
        .collect(Collectors.toList());
  }

  @Override
  public String getConstraintName() {
    return this.key.fkName;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ForeignKeyGroup that = (ForeignKeyGroup) obj;
    // Equality uses the key and the column rows but not the owning table, matching hashCode.
    return new EqualsBuilder()
        .append(this.key, that.key)
        .append(this.columns, that.columns)
        .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37)
        .append(this.key)
        .append(this.columns)
        .toHashCode();
  }
}
