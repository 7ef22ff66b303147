/*
 * Runs after a map-reduce job and reports the outcome to the callback: a stored job error becomes
 * a final error, otherwise the callback is asked to refresh.
 */
package t3.utils.q;

import t3.utils.async.AsyncTask;

class MapReduceCompletionTask extends AsyncTask {
    final MapReduceCallback callback;
    final MongoMapReduceService owner;

    MapReduceCompletionTask(MongoMapReduceService owner, MapReduceCallback mapReduceCallback) {
        this.owner = owner;
        this.callback = mapReduceCallback;
    }

    @Override
    public void run() {
        if (hasError())
            callback.setError(getException(), true);
        else
            callback.refresh();
    }
}
