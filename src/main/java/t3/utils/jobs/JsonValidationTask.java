/*
 * Runs one JSON validation of the file at path, meant to be executed by run() on a worker thread
 * while other threads poll progress or cancel it. run builds a FileJsonValidator, hands it the
 * shared cancel flag, and after validate returns tells the listener whether the pass completed,
 * was cancelled or failed. cancel sets that same flag, which the validator checks between
 * documents. getElapsed and getRemaining read the validator's position and totalSize, so they need
 * run to have created the validator first.
 */
package t3.utils.jobs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

import app.utils.docsview.Cancelable;

public class JsonValidationTask implements Runnable, Cancelable
{
  private boolean started = false;

  private AtomicBoolean cancelRequested = new AtomicBoolean(false);

  private JsonValidationListener listener;

  private JsonValidator validator;

  private JsonValidationResultImpl result;

  private boolean failed = false;

  private String path = null;

  public JsonValidationTask(String path) {
    this.path = path;
  }

  public boolean hasFailed() {
    return failed;
  }

  /**
   * @see Cancelable#hasStarted()
   */
  @Override
  public boolean hasStarted() {
    return started;
  }

  /**
   * @see Cancelable#isFinished()
   */
  @Override
  public boolean isFinished() {
    // Also true after run ends, because the finally block sets the cancel flag; false only before
    // the first run or while a run is under way without a cancel.
    return cancelRequested.get();
  }


  /**
   * @see Cancelable#cancel()
   */
  @Override
  public void cancel() {
    cancelRequested.set(true);
  }

  /**
   * @see Cancelable#getElapsed()
   */
  @Override
  public long getElapsed() {
    return validator.position;
  }

  /**
   * @see Cancelable#getRemaining()
   */
  @Override
  public long getRemaining() {
    return validator.totalSize - validator.position;
  }

  /**
   * Main method of this Thread. Run the Validation Task...
   *
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    try {
      Logger.debug("Json validation started: " + this);
      result = new JsonValidationResultImpl();
      validator = new FileJsonValidator(path);
      // Clears any cancel requested before the run began, so only a cancel made during validation
      // counts.
      cancelRequested.set(false);
      validator.setInterruptFlag(cancelRequested);
      started = true;
      validator.validate();
      result.documentCount = validator.getDocumentCount();
      if (cancelRequested.get()) {
        if (listener != null) {
          this.listener.onCancelled(result);
        }
        // A cancelled run is recorded as failed even though the listener received onCancelled.
        this.failed = true;
      } else {

        if (listener != null) {
          this.listener.onValidated(result);
        }
        this.failed = false;
      }
    } catch (Exception e1) {
      if (listener != null) {
        // When set, the validator's own exception wraps the parse error with its absolute position
        // and the surrounding text, so it is preferred over the raw exception.
        if (validator != null && validator.getException() != null) {
          listener.onError(result, validator.getException());
        } else {
          listener.onError(result, e1);
        }
      }
      failed = true;
    } finally {
      if (validator != null) {
        // Recorded again here so the result also holds the count of documents parsed before an
        // error.
        result.documentCount = validator.getDocumentCount();
        validator.dispose();
      }
      started = false;
      // Marks the task as finished for isFinished.
      cancelRequested.set(true);
      Logger.debug("Json validation terminated with " + !failed + " : " + this);
    }
  }

  public void setListener(JsonValidationListener listener) {
    this.listener = listener;
  }
}
