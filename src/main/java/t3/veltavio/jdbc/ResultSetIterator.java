/*
 * Walks a JDBC ResultSet one row ahead. The constructor moves to the first row, and each readRow
 * copies the current row into Cells and then moves on, so hasNext is just the stored outcome of
 * the last move. Rows can be pulled through the Iterator methods, a Stream or readAll. close
 * releases the statement, if any, and the result set.
 */
package t3.veltavio.jdbc;

import com.google.common.collect.Lists;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.pmw.tinylog.Logger;

import db.veltavio.SqlException;
import app.veltavio.schema.JdbcType;
import app.utils.ExceptionMessages;

/**
 * Wraps a ResultSet and provides an iterator and a stream over its rows
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ResultSetIterator implements AutoCloseable, Iterator {

  private final Statement statement;
  final private ResultSet resultSet;
  private boolean hasNext;
  private final int columnCount;
  private final JdbcType[] columnTypes;
  private final ResultSetMetaData metaData;

  public ResultSetIterator(Statement statement, ResultSet resultSet) throws SQLException {
    this.statement = statement;
    this.resultSet = Objects.requireNonNull(resultSet);
    // Must run before any readRow, since readRow reads the current row; an empty result leaves
    // hasNext false at once.
    this.hasNext = resultSet.next();
    this.metaData = resultSet.getMetaData();
    this.columnCount = this.metaData.getColumnCount();
    this.columnTypes = IntStream
        .range(1, this.columnCount + 1)
        .boxed()
        .map(n -> {
          try {
            return JdbcType.byCode(metaData.getColumnType(n));
          } catch (SQLException e) {
            // A column whose type can't be read gets a null entry instead of failing construction.
            return null;
          }
        })
        .toArray(JdbcType[]::new);
  }

  public ResultSetIterator(ResultSet resultSet) throws SQLException {
    this(null, resultSet);
  }

  @Override
  synchronized public void close() {
    // Cleared first so hasNext reports false even if a close below fails; close errors are only
    // logged.
    hasNext = false;
    if (statement != null) {
      try {
        statement.close();
      } catch (SQLException e) {
        Logger.warn(e);
      }
    }
    try {
      this.resultSet.close();
    } catch (SQLException e) {
      Logger.warn(e);
    }
  }

  @Override
  synchronized public boolean hasNext() {
    return hasNext;
  }

  synchronized public Cell[] readRow() {
    List<Cell> row = new ArrayList(columnCount);
    try {
      for (int i = 0; i < columnCount; i++) {
        Object value = this.resultSet.getObject(i + 1);
        // wasNull refers to the last getObject call, so it must be read right after each column.
        boolean wasNull = this.resultSet.wasNull();
        row.add(new Cell(value, wasNull));
      }
      hasNext = this.resultSet.next();
      return row.toArray(new Cell[columnCount]);
    } catch (SQLException e) {
      // A failed read stops iteration and is rethrown as the unchecked SqlException.
      Logger.warn(e);
      hasNext = false;
      throw new SqlException(ExceptionMessages.describeSimple(e), e);
    }
  }

  public Stream stream() {
    // Closing the stream closes this iterator and its result set; getTableRef opens these streams
    // in try-with-resources.
    return StreamSupport
        .stream(Spliterators.spliteratorUnknownSize(
            (Iterator<Cell[]>) this,
            Spliterator.ORDERED | Spliterator.IMMUTABLE),
            false)
        .onClose(() -> {
          try {
            this.close();
          } catch (Exception ex) {
            Logger.warn(ex);
          }
        });
  }

  public static List readAll(ResultSet resultSet) throws SQLException {
    try (ResultSetIterator iterator = new ResultSetIterator(resultSet)) {
      // Drains every row into a list of Cell arrays; no statement is held, so only the result set
      // is closed.
      return Lists.newArrayList(iterator);
    }
  }

  public List<String> getColumnNames() throws SQLException {
    List<String> names = new ArrayList<>();
    for (int i = 1; i <= this.metaData.getColumnCount(); i++) {
      names.add(this.metaData.getColumnName(i));
    }
    return names;
  }

  @Override
  public Object next() {
    return readRow();
  }
}
