/*
 * Result holder whose document count the validation task sets directly.
 */
package t3.utils.jobs;

class JsonValidationResultImpl implements JsonValidationResult
{

  int documentCount = 0;

  @Override
  public int getDocumentCount()
  {
    return documentCount;
  }
}
