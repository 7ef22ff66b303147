/*
 * Base for write jobs: prepare logs and throws DocsViewException whenever the controller reports
 * read-only. The flag is checked at prepare time, not when the task is built.
 */
package t3.utils.docsview.mongo;

import org.pmw.tinylog.Logger;

import app.utils.docsview.DocsViewException;
import t3.utils.async.Job;

abstract class ReadOnlyCheckedTask extends Job {
    
    final DocsViewControllerMongo model;
    
    ReadOnlyCheckedTask(DocsViewControllerMongo model) {
        this.model = model;
    }
    
    @Override
    protected void prepare() throws DocsViewException {
        if(model.isReadOnly()) {
            Logger.debug("Operation blocked due to read-only status");
            throw new DocsViewException("View has been set to read-only");            
        }
    }
    
}
