/*
 * Wraps an existing Job so that it runs behind the read-only check: doWork runs the wrapped job,
 * and getProgress reports that job's progress.
 */
package t3.utils.docsview.mongo;

import t3.utils.async.Job;

class DelegatingTask extends ReadOnlyCheckedTask {
    
    private Job task;
    
    final DocsViewControllerMongo model;
    
    public DelegatingTask(DocsViewControllerMongo model, Job task) {
        super(model);
        this.model = model;
        this.task = task;
    }
    
    @Override
    public void doWork() {
        task.run();
    }
    
    @Override
    public int getProgress() {
        return task.getProgress();
    }
}
