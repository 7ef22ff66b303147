/*
 * Reports export progress as the percentage of rows processed out of the source's total row count,
 * together with the elapsed time from the background operation and the session statistics. The
 * total is fetched lazily on the first call that finds a connection, and that call reports zero
 * progress.
 */
package t3.utils.sqlexport;

import java.time.Duration;
import java.util.function.Supplier;

import t3.utils.dataset.source.QueryReader;
import t3.utils.operations.BackgroundOperation;

public class ExportProgressSupplier implements Supplier
{
  private final QueryReader dataSource;
  private final ExportSession stats;
  private final BackgroundOperation timer;
  private long totalSize;

  public ExportProgressSupplier( QueryReader dataSource, ExportSession stats, BackgroundOperation timer )
  {
    this.dataSource = dataSource;
    this.stats = stats;
    this.timer = timer;
    this.totalSize = -1;
  }

  public ExportProgress currentProgress(){
    return computeProgress();
  }

  private ExportProgress computeProgress() {
    final Duration elapsed = timer.getDuration();
    final ExportStatistics numbers = stats.getStats();

    // Retried on every call while the total is not positive, so a source that reports 0 rows is
    // queried again each time.
    if (totalSize <= 0 && dataSource.connection != null) {
      totalSize = Math.max(0, dataSource.size());
      return new ExportProgress(0 , elapsed, 0, 0, numbers );
    }

    long total = numbers.getRowsProcessed();
    // The multiply is done in long before dividing, so 250 of 1000 rows gives 100*250/1000 = 25
    // instead of truncating to 0.
    int percentage = (int)( 100L * total / totalSize );

    return new ExportProgress(percentage , elapsed, totalSize, total, numbers );
  }

  @Override
  public Object get()
  {
    return currentProgress();
  }
}
