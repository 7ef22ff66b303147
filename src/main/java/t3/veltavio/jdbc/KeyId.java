/*
 * Identifies one foreign key constraint by catalog, schema and table on both the referenced and
 * referencing side, plus both key names. It serves as the grouping key in TableInfo.groupKeys, so
 * its equals and hashCode decide which metadata rows form one constraint.
 */
package t3.veltavio.jdbc;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

final class KeyId {

  final String pkCatalog;
  final String pkSchema;
  final String pkTable;
  final String fkCatalog;
  final String fkSchema;
  final String fkTable;
  /**
   * Private, yet still part of equality: rows naming different primary keys land in different
   * groups.
   */
  private final String pkName;
  final String fkName;

  /**
   * Carried along but left out of equals and hashCode, so keys read through different TableInfo
   * objects still match when all names agree.
   */
  final TableInfo table;

  public KeyId(TableInfo table,
      String pkCatalog, String pkSchema, String pkTable,
      String fkCatalog, String fkSchema, String fkTable,
      String pkName, String fkName) {

    this.table = table;
    this.pkCatalog = pkCatalog;
    this.pkSchema = pkSchema;
    this.pkTable = pkTable;
    this.fkCatalog = fkCatalog;
    this.fkSchema = fkSchema;
    this.fkTable = fkTable;
    this.pkName = pkName;
    this.fkName = fkName;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    KeyId that = (KeyId) obj;
    return new EqualsBuilder()
        .append(this.pkCatalog, that.pkCatalog)
        .append(this.pkSchema, that.pkSchema)
        .append(this.pkTable, that.pkTable)
        .append(this.fkCatalog, that.fkCatalog)
        .append(this.fkSchema, that.fkSchema)
        .append(this.fkTable, that.fkTable)
        .append(this.pkName, that.pkName)
        .append(this.fkName, that.fkName)
        .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37)
        .append(this.pkCatalog)
        .append(this.pkSchema)
        .append(this.pkTable)
        .append(this.fkCatalog)
        .append(this.fkSchema)
        .append(this.fkTable)
        .append(this.pkName)
        .append(this.fkName)
        .toHashCode();
  }
}
