/*
 * Wraps one row of JDBC table metadata and uses the connection's DatabaseMetaData to load more
 * about that table on demand. getTableRef builds a TableDefinition from the column and primary key
 * listings. getKeys and getForeignKeys turn the imported and exported key listings into ForeignKey
 * groups. Each listing is read through ResultSetIterator and wrapped in ColumnMeta,
 * PrimaryKeyColumn or ImportedKey.
 */
package t3.veltavio.jdbc;

import com.google.common.base.Strings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import db.veltavio.Column;
import db.veltavio.SqlException;
import app.veltavio.schema.RowMap;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TableSchema;
import app.utils.TextUtils;

public class TableInfo implements db.veltavio.TableInfo {

  private RowMap row;
  final SqlConnection database;

  protected TableInfo(SqlConnection db, Cell[] row) {
    this.database = db;
    this.row = null;

    TableSchema schema = new TableSchema();
    schema.addColumn("TABLE_CAT", SqlType.TEXT);
    schema.addColumn("TABLE_SCHEM", SqlType.TEXT);
    schema.addColumn("TABLE_NAME", SqlType.TEXT);
    schema.addColumn("TABLE_TYPE", SqlType.TEXT);
    schema.addColumn("REMARKS", SqlType.TEXT);
    schema.addColumn("TYPE_CAT", SqlType.TEXT);
    schema.addColumn("TYPE_SCHEM", SqlType.TEXT);
    schema.addColumn("TYPE_NAME", SqlType.TEXT);
    schema.addColumn("SELF_REFERENCING_COL_NAME", SqlType.TEXT);
    schema.addColumn("REF_GENERATION", SqlType.TEXT);

    this.row = db.mapRow(schema.getColumns(), row, schema::getColumn).asMap();
  }

  protected String getKey(String name) {
    return TextUtils.toStringOrEmpty(this.row.getField(name).getValue());
  }

  @Override
  public String getCatalog() {
    return getKey("TABLE_CAT");
  }

  @Override
  public String getSchema() {
    return getKey("TABLE_SCHEM");
  }

  @Override
  public String getName() {
    return getKey("TABLE_NAME");
  }

  @Override
  public String getType() {
    return getKey("TABLE_TYPE");
  }

  @Override
  public db.veltavio.SqlConnection getConnection() {
    return database;
  }

  @Override
  public TableDefinition getTableRef() {
    // Fails fast when the connection carries no metadata, before any query is attempted.
    if (database.metaData == null) {
      throw new SqlException("null database metadata");
    }
    String tableName = getName();
    TableDefinition table = new TableDefinition(tableName);
    // The "%" pattern asks for every column of the table; leaving the try closes the stream and
    // with it the result set.
    try (Stream<Cell[]> stream = new ResultSetIterator(database
        .metaData
        .getColumns(getCatalog(), getKey("TABLE_SCHEM"), tableName, "%"))
        .stream()) {

      // Sorting by the 0-based ordinal index adds columns in table order, whatever order the
      // driver returned them in.
      stream.map(row -> new ColumnMeta(database, row))
          .sorted(Comparator.comparingInt(Column::getIndex))
          .forEach(c -> table
              .addColumn(c.getName(), c.getSqlType())
              .setNullable(c.isNullable())
              .setJdbcType(c.getTypeInfo()));

      // Read in its own try so that a failure here is logged and the table is still returned, only
      // without a primary key.
      try (Stream<Cell[]> stream2 = new ResultSetIterator(database
          .metaData
          .getPrimaryKeys(getCatalog(), getKey("TABLE_SCHEM"), tableName))
          .stream()) {
        // Key columns are ordered by their index before names are taken, and empty names are
        // dropped.
        table.setPrimaryKey(stream2
            .map(r -> new PrimaryKeyColumn(this, r))
            .sorted(Comparator.comparingInt(PrimaryKeyColumn::getIndex))
            .map(PrimaryKeyColumn::getColumnName)
            .filter(cn -> !Strings.isNullOrEmpty(cn))
            .collect(Collectors.toList()));
      } catch (Throwable e) {
        Logger.warn(e, "Unable to read primary keys for table {0}", tableName);
      }
      return table;

    } catch (SQLException e) {
      Logger.error(e, "Failed to get table columns");
      throw new SqlException("Failed to get table columns: " + e.getMessage(), e);
    }
  }

  @Override
  public List<db.veltavio.ForeignKey> getKeys() {
    // Imported keys are those by which this table's foreign key columns refer to other tables'
    // primary keys.
    try (ResultSet rs = database
        .metaData
        .getImportedKeys(getCatalog(), getSchema(), getName())) {
      return groupKeys(rs);
    } catch (SQLException ex) {
      Logger.error(ex, "Failed to get imported keys");
      throw new SqlException("Failed to get imported keys: " + ex.getMessage(), ex);
    }
  }

  @Override
  public List<db.veltavio.ForeignKey> getForeignKeys() {
    // Exported keys are the foreign keys in other tables that refer to this table's primary key.
    try (ResultSet rs = database
        .metaData
        .getExportedKeys(getCatalog(), getSchema(), getName())) {
      return groupKeys(rs);
    } catch (SQLException ex) {
      Logger.error(ex, "Failed to get exported keys");
      throw new SqlException("Failed to get exported keys: " + ex.getMessage(), ex);
    }
  }

  private List<db.veltavio.ForeignKey> groupKeys(ResultSet rs) throws SQLException {
    // Rows are grouped by KeyId, so all rows of one constraint, such as the two rows of a
    // two-column key, become one ForeignKeyGroup. The caller's try-with-resources closes the
    // result set. Group order follows the map's iteration and isn't sorted.
    return ((Stream<Cell[]>) new ResultSetIterator(rs)
        .stream())
        .map(row -> new ImportedKey(this, row))
        .collect(Collectors.groupingBy(ImportedKey::toKeyId))
        .entrySet()
        .stream()
        .map(entry -> {
          KeyId key = entry.getKey();
          List<ImportedKey> keys = new ArrayList(entry.getValue());
          // Sorted by KEY_SEQ after copying, so rows arriving as 2 then 1 give columns in order 1,
          // 2.
          keys.sort(Comparator.comparingInt(ImportedKey::getSequenceNumber));
          return new ForeignKeyGroup(this, key, keys);
        })
        .collect(Collectors.toList());
  }

  @Override
  public String toString() {
    return String.format("Table: %s [CAT:%s] [TYPE:%s]",
        getName(),
        getCatalog(),
        getType());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TableInfo that = (TableInfo) obj;
    // Identity rests on the mapped metadata row alone; the connection is not compared.
    return this.row != null ? this.row.equals(that.row) : that.row == null;
  }

  @Override
  public int hashCode() {
    return this.row != null ? this.row.hashCode() : 0;
  }
}
