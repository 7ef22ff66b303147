/*
 * Declares the callbacks through which a field scan reports schemas and is paused, resumed or
 * cancelled.
 */
package t3.utils.scan;

import app.utils.document.RootDocument;

public interface ScanCallback {
    public void setPaused(boolean b);
    public void setCancelled(boolean b);
    public boolean awaitResume() throws InterruptedException;
    public void onSchema(RootDocument document);
    public Object getLock();
    public boolean waitUntilResumable();
}
