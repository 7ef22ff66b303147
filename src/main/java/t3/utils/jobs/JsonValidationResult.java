/*
 * Read-only view of a validation result that exposes the number of documents parsed.
 */
package t3.utils.jobs;

public interface JsonValidationResult
{
  public int getDocumentCount();
}
