/*
 * Background job that asks the query source for its size and stores the value in slot 0 of an
 * array shared with the caller.
 */
package t3.utils.docsview.mongo;

import t3.utils.aj.query.BaseQuery;
import t3.utils.async.Job;

class FetchSizeTask extends Job {
    
    /**
     * This is an out-parameter, so the caller must pass an array of length at least 1 or doWork
     * throws ArrayIndexOutOfBoundsException.
     */
    final long[] size;
    final BaseQuery fileSource;
    final DocsViewControllerMongo model;
    
    FetchSizeTask(DocsViewControllerMongo model, long[] size, BaseQuery fileSource) {
        this.model = model;
        this.size = size;
        this.fileSource = fileSource;
    }
    
    @Override
    public void doWork() {
        size[0] = fileSource.getSize();
    }
}
