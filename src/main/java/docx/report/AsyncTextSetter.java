/*
 * Forwards progress text to another reporter on the SWT UI thread, so it can be called from worker
 * threads; updates are dropped once the future is cancelled.
 */
package docx.report;

import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Display;

class AsyncTextSetter implements ProgressReporter {
  final CompletableFuture future;
  final ProgressReporter target;
  final CsvExporter exporter;

  AsyncTextSetter(CsvExporter exporter, CompletableFuture future,
                  ProgressReporter target) {
    this.exporter = exporter;
    this.future = future;
    this.target = target;
  }

  @Override
  public void setText(String text) {
    if (future.isCancelled()) {
      return;
    }

    Display.getDefault().asyncExec(() -> target.setText(text));

  }
}
