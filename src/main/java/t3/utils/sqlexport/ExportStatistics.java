/*
 * Immutable totals for one export run: rows processed, elapsed time, statements sent and rows
 * affected, each fixed at construction.
 */
package t3.utils.sqlexport;

import java.time.Duration;

public class ExportStatistics {
  private final long rowsProcessed;
  private final Duration elapsed;
  private final long statementCount;
  private final long rowsAffected;

  /**
   * Converts a millisecond count to a Duration, so 1500 becomes an elapsed value of 1.5 seconds;
   * SqlExportSession builds its snapshots through this form.
   */
  public ExportStatistics(long theRowsProcessed, long theElapsedMillis, long theStatementCount, long theRowsAffected) {
    this(theRowsProcessed, Duration.ofMillis(theElapsedMillis), theStatementCount, theRowsAffected);
  }

  public ExportStatistics(long theRowsProcessed, Duration theElapsed, long theStatementCount, long theRowsAffected) {
    rowsProcessed = theRowsProcessed;
    elapsed = theElapsed;
    statementCount = theStatementCount;
    rowsAffected = theRowsAffected;
  }

  public long getRowsProcessed() {
    return rowsProcessed;
  }

  public Duration getElapsed() {
    return elapsed;
  }

  public long getStatementCount() {
    return statementCount;
  }

  public long getRowsAffected() {
    return rowsAffected;
  }
}
