/*
 * Turns a mapped Database model into SQL statements through a format-specific statement builder
 * obtained from the catalog's name generator. buildCreateTables gives one CREATE TABLE per table
 * with a DROP TABLE undo, and buildAlterTables gives one foreign-key ALTER, with a drop-keys undo,
 * for each table that has foreign keys. buildCreateTables registers each table definition with the
 * shared builder through createTable, and the later build calls pass only a table name.
 * buildInserts orders one record's rows so every referenced row is inserted before the rows that
 * point to it, and emits one INSERT per row with no undo.
 */
package t3.utils.sqlexport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import db.veltavio.SqlExpression;
import db.veltavio.SqlStatementBuilder;
import app.veltavio.schema.TypedValue;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.ForeignKeyColumn;
import t3.utils.sqlexport.records.Row;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.sqlexport.records.TableRecord;

public class StatementGenerator {
  private final Database schema;
  private final SqlStatementBuilder statementBuilder;

  public StatementGenerator(Database theSchema) {
    schema = theSchema;
    statementBuilder = schema.getCatalog().getNameGenerator().getSqlFormat().createStatementBuilder();
  }

  public List<TableStatements> buildCreateTables() {

    List<TableStatements> createTableStatements = new ArrayList<>();

    for (SqlTable table : schema.getTables()) {

      // Build the statement
      String tableName = table.getName();
      app.veltavio.schema.TableDefinition tableDefinition = new app.veltavio.schema.TableDefinition(tableName);

      // Add the columns to the schema
      for (Column column : table.getColumns()) {
        String columnName = column.getName();

        if (!column.isForeignKey()) {
          tableDefinition.addColumn(columnName, column.getType());
        } else {
          // Foreign key columns carry the referenced table, its key column and a generated
          // constraint name.
          ForeignKeyColumn fkCol = (ForeignKeyColumn) column;
          Column primaryKey = fkCol.getReferencedPrimaryKey();
          String primaryTableName = primaryKey.getTable().getName();
          String generateConstraintName = schema.generateConstraintName(tableName, primaryTableName);

          // Foreign key columns are created nullable
          tableDefinition.addColumn(columnName, column.getType(), primaryTableName, primaryKey.getName(), generateConstraintName)
              .setNullable(true);
        }

        // Primary key columns are not nullable
        if (column.isPrimaryKey()) {
          // Applied after the column is added, so a column that is both a foreign key and the
          // primary key ends up not nullable.
          tableDefinition.findColumn(columnName).ifPresent(c -> c.setNullable(false));
        }
      }

      tableDefinition.setPrimaryKey(table.getPrimaryKey().getName());

      statementBuilder.createTable(tableDefinition);
      SqlExpression expression = statementBuilder.buildCreateTable(tableName);
      SqlExpression undoExpr = statementBuilder.buildDropTable(tableName, true);
      // Maps each column to the character index of its quoted name in the CREATE statement text.
      // indexOf takes the first match in the whole string, and a column whose quoted name does not
      // appear is left out of the map.
      Map offsets = new HashMap();

      // Attempt to locate character index positions within the string where columns start
      String str = expression.toSqlString();
      for (Column column : table.getColumns()) {
        String columnName = statementBuilder.quoteIdentifier(column.getName());
        int p = str.indexOf(columnName);
        if (p < 0) {
          continue;
        }

        offsets.put(column, p);
      }

      createTableStatements.add(new TableStatements(SqlCommand.CREATE_TABLE, expression, undoExpr, table, offsets));
    }

    return createTableStatements;
  }

  public List<TableStatements> buildAlterTables() {
    schema.clearGeneratedNames();

    List<TableStatements> alterTableStatements = new ArrayList<>();

    for (SqlTable table : schema.getTables()) {
      String tableName = table.getName();

      // Build the statements
      SqlExpression stmt = statementBuilder.buildAddForeignKeys(tableName);
      SqlExpression undoStmt = statementBuilder.buildDropForeignKeys(tableName);
      // Tables without foreign keys yield an empty string and get no ALTER statement, so this list
      // can be shorter than the table list.
      if (!stmt.toSqlString().isEmpty()) {
        alterTableStatements.add(new TableStatements(SqlCommand.ALTER_TABLE, stmt, undoStmt, table, Collections.emptyMap()));
      }
    }

    return alterTableStatements;
  }

  /**
   * Depth-first: before a row is appended, each non-null foreign key cell is looked up in the
   * referenced table's record, and that row is collected first. For an order row referencing
   * customer row C, C is appended and then the order; a row reached twice, such as C referenced by
   * two orders, is appended once. The referenced table record must be present, since getRow is
   * called on it directly.
   */
  private void collectRowsOrdered(SqlRecord record, Row row, List<Row> result, Set<Row> hasBeenAdded) {
    if (hasBeenAdded.contains(row)) {
      return;
    }

    for (Column column : row.getValues().keySet()) {
      if (!column.isForeignKey()) {
        continue;
      }
      ForeignKeyColumn fkColumn = (ForeignKeyColumn) column;
      Cell cell = row.getValues().get(fkColumn);
      if (cell == null) {
        continue;
      }
      SqlTable referencedPrimaryKeyTable = fkColumn.getReferencedTable();
      TableRecord referencedTableRecord = record.getTableRecords().get(referencedPrimaryKeyTable);
      Row referencedRow = referencedTableRecord.getRow(cell);
      // Checked only when the JVM runs with assertions enabled.
      assert referencedRow != null;
      collectRowsOrdered(record, referencedRow, result, hasBeenAdded);
    }

    // The row is marked only after its references are collected, so the rows it references come
    // before it in the result.
    hasBeenAdded.add(row);
    result.add(row);
  }

  /**
   * Builds values in the table's column order rather than the row's, so names and values stay
   * aligned; a column with no cell gets a typed null of the column's type. Inserts carry no undo
   * statement and no offsets.
   */
  private TableStatements buildInsertStatement(TableRecord tableRecord, Row row) {
    List<String> columnNames = new ArrayList<>();
    List recordValues = new ArrayList();

    Map<Column, Cell> columnValueMap = row.getValues();

    for (Column col : tableRecord.getTable().getColumns()) {
      String columnName = col.getName();
      columnNames.add(columnName);

      Cell cell = columnValueMap.get(col);
      if (cell != null) {
        recordValues.add(cell.getValue());
      } else {
        recordValues.add(new TypedValue(col.getType(), null));
      }
    }

    String tableName = tableRecord.getTable().getName();
    SqlExpression insertExpr = statementBuilder.prepareStatement(tableName, columnNames).prepare(recordValues);

    return new TableStatements(SqlCommand.INSERT_INTO, insertExpr, null, tableRecord.getTable(), Collections.emptyMap());
  }

  public List<TableStatements> buildInserts(SqlRecord record) {
    // Unique set of added rows
    Set<Row> hasBeenAdded = new HashSet<>();

    // Build an ordered list
    List<Row> orderedRows = new ArrayList<>();

    // Statement list to return
    List<TableStatements> insertTableStatements = new ArrayList<>();

    // Order the rows so that referenced rows come before the rows referencing them
    for (SqlTable table : schema.getTables()) {
      // Tables absent from this record are skipped; the table loop fixes the order in which
      // independent rows are visited.
      TableRecord tableRecord = record.getTableRecords().get(table);
      if (tableRecord == null) {
        continue;
      }

      for (Row row : tableRecord.getRows()) {
        collectRowsOrdered(record, row, orderedRows, hasBeenAdded);
      }
    }

    for (Row row : orderedRows) {
      // Skip rows without values
      if (row.getValues().isEmpty()) continue;

      // The target table is taken from the primary key cell's column, so each row that has values
      // must have a primary key cell.
      Cell primaryKeyCell = row.getPrimaryKeyCell();
      Column primaryKeyColumn = primaryKeyCell.getColumn();
      SqlTable table = primaryKeyColumn.getTable();

      // Look up the table record
      TableRecord tableRecord = record.getTableRecords().get(table);

      // Create the statement
      TableStatements statements = buildInsertStatement(tableRecord, row);
      insertTableStatements.add(statements);
    }

    return insertTableStatements;
  }
}
