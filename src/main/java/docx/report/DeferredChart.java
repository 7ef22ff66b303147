/*
 * One queued chart: an image-data supplier, a function mapping that data to a document-writing
 * Runnable, and a callback.
 */
package docx.report;

import com.google.common.base.Function;

import java.util.function.Supplier;

public class DeferredChart {
  public Supplier dataSupplier;
  public Function renderFunction;
  public Runnable onDone;

  protected DeferredChart() {
  }
}
