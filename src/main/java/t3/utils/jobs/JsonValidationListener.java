/*
 * Callbacks that receive a JSON validation's outcome: success, cancellation or failure.
 */
package t3.utils.jobs;

public interface JsonValidationListener {

  public void onValidated(JsonValidationResult result);

  public void onCancelled(JsonValidationResult result);

  public void onError(JsonValidationResult r, Throwable e);
}
