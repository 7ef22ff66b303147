/*
 * Carries one generated statement with its command kind, source table, optional undo statement and
 * a map of column offsets. CREATE TABLE entries carry a DROP TABLE undo and column positions,
 * ALTER entries carry an undo and an empty map, and INSERT entries have a null undo and an empty
 * map.
 */
package t3.utils.sqlexport;

import java.util.Map;

import db.veltavio.SqlExpression;
import t3.utils.sqlexport.records.SqlTable;

public class TableStatements {
  private SqlCommand type;
  private SqlTable table;
  private Map columnOffsets;
  private SqlExpression statement;
  private SqlExpression undoStatement;

  public TableStatements(SqlCommand theType,
                         SqlExpression theStatement,
                         SqlExpression theUndoStatement,
                         SqlTable theTable,
                         Map theColumnOffsets) {
    type = theType;
    table = theTable;
    statement = theStatement;
    undoStatement = theUndoStatement;
    columnOffsets = theColumnOffsets;
  }

  public SqlCommand getType() {
    return type;
  }

  public SqlTable getTable() {
    return table;
  }

  public SqlExpression getStatement() {
    return statement;
  }

  public SqlExpression getUndoStatement() {
    return undoStatement;
  }

  public Map getColumnOffsets() {
    return columnOffsets;
  }
}
