/*
 * Adapts a Consumer into an AsyncTask: when run, it hands the consumer whatever exception
 * getException reports for this task.
 */
package t3.dataman.mongodb.app;

import java.util.function.Consumer;

import t3.utils.async.AsyncTask;

class ConsumerCallbackTask extends AsyncTask {
  final Consumer consumer;
  final AppController controller;

  ConsumerCallbackTask(AppController controller, Consumer consumer) {
    this.controller = controller;
    this.consumer = consumer;
  }
  
  @Override
  public void run() {
    consumer.accept(this.getException());
  }
}
