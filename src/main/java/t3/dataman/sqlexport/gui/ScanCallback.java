/*
 * Receives scan events for one collection on behalf of CollectionMigrator. onSchema stores the
 * scanned RootDocument in the shared results map under the collection name. setCancelled records
 * null when cancelled, wakes every thread waiting on the migrator's monitor, and finishes the
 * progress task through SwtUtils.asyncExec, marked successful only when the scan was not
 * cancelled. Pausing has no effect: awaitResume returns true and waitUntilResumable returns false.
 */
package t3.dataman.sqlexport.gui;

import java.util.Map;

import app.utils.connman.ProgressDialog;
import app.utils.document.RootDocument;
import t3.utils.ui.SwtUtils;

class ScanCallback implements t3.utils.scan.ScanCallback {

    /**
     * Handed to the scanner through getLock; this is a separate object from the monitor the
     * migrator waits on.
     */
    private Object lock;
    final Map results;
    final String collectionName;
    final Object monitor;
    final ProgressDialog progressDialog;
    final String scanMessage;
    final CollectionMigrator owner;

    ScanCallback(CollectionMigrator owner, Map results, String collectionName,
	    Object monitor, ProgressDialog progressDialog,
	    String scanMessage) {
	this.owner = owner;
	this.results = results;
	this.collectionName = collectionName;
	this.monitor = monitor;
	this.progressDialog = progressDialog;
	this.scanMessage = scanMessage;

	lock = new Object();
    }

    @Override
    public void setPaused(boolean ready) {
	// NOP
    }

    @Override
    public void setCancelled(boolean cancelled) {
	if (cancelled) {
	    results.put(collectionName, null);
	}

	synchronized (monitor) {
	    monitor.notifyAll();
	}

	ProgressDialog pd = progressDialog;
	String msg1 = scanMessage;
	SwtUtils.asyncExec(() -> {
		pd.finishTask(msg1, !cancelled, false);
	    });
    }

    @Override
    public boolean awaitResume() {
	return true;
    }

    @Override
    public void onSchema(RootDocument d) {
	synchronized (results) {
	    results.put(collectionName, d);
	}
    }

    @Override
    public Object getLock() {
	return lock;
    }

    @Override
    public boolean waitUntilResumable() {
	return false;

    }
}
