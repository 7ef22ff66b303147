package t3.utils.scan;

import app.utils.document.Document2;

/**
 * awaitResume may throw InterruptedException, so callers must handle interruption.
 */
public interface ScanCallback {
    public void setPaused(boolean b);
    public void setCancelled(boolean b);
    public boolean awaitResume() throws InterruptedException;
    public void onSchema(Document2 document);
    public Object getResult();
    public boolean isStopped();
}
