/*
 * Immutable snapshot of export progress: batch size, reporting interval, total bytes, rows
 * processed and an ExportStatistics object, each set once in the constructor and read back through
 * getters. Nothing here checks the values or relates them to each other.
 */
package t3.utils.sqlexport;

import java.time.Duration;

public class ExportProgress {
  private final int batchSize;
  private final Duration interval;
  private final long totalBytes;
  private final long rowsProcessed;
  private final ExportStatistics stats;

  public ExportProgress(int theBatchSize, Duration theInterval, long theTotalBytes, long theRowsProcessed, ExportStatistics theStats) {
    batchSize = theBatchSize;
    interval = theInterval;
    totalBytes = theTotalBytes;
    rowsProcessed = theRowsProcessed;
    stats = theStats;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public Duration getInterval() {
    return interval;
  }

  public long getTotalBytes() {
    return totalBytes;
  }

  public long getRowsProcessed() {
    return rowsProcessed;
  }

  public ExportStatistics getStats() {
    return stats;
  }
}
