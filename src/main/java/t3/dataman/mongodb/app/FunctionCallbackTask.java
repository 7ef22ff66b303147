/*
 * Reports a job's outcome by storing the task's exception in the shared ValidatorSettings and then
 * passing those settings to the function; the function's return value is ignored.
 */
package t3.dataman.mongodb.app;

import java.util.function.Function;

import t3.dataman.addcollection.ValidatorSettings;
import t3.utils.async.AsyncTask;

class FunctionCallbackTask extends AsyncTask {
  final ValidatorSettings collectionInfo;
  final Function function;
  final AppController controller;

  FunctionCallbackTask(AppController controller, ValidatorSettings ci, Function f) {
    this.controller = controller;
    this.collectionInfo = ci;
    this.function = f;
  }
  
  @Override
  public void run() {
    collectionInfo.throwable = this.getException();
    function.apply(collectionInfo);
  }
}
