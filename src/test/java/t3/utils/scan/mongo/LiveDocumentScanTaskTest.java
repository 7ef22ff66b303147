/*
 * Runs a LiveDocumentScanTask synchronously through run() and checks that its ComparisonLoaderImpl
 * ends up done even when the callback reports that the scan cannot be resumed.
 */
package t3.utils.scan.mongo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.utils.document.RootDocument;
import t3.utils.aj.query.FindQuery;
import t3.utils.scan.ScanCallback;

class LiveDocumentScanTaskTest {

	@Test
	void aScanThatIsNotResumedStillMarksItsLoaderDone() {
		ComparisonLoaderImpl loader = new ComparisonLoaderImpl();
		// Done is cleared first, so the final assertion shows that run() set it.
		loader.done = false;
		ScanCallback callback = new ScanCallback() {
			public void setPaused(boolean b) {}
			public void setCancelled(boolean b) {}
			public boolean awaitResume() { return true; }
			public void onSchema(RootDocument document) {}
			public Object getLock() { return this; }
			// The callback's waitUntilResumable() returns false, which is the case under test.
			public boolean waitUntilResumable() { return false; }
		};
		new LiveDocumentScanTask(loader, null, FindQuery.forConnection(null, "db", "c"),
				new ScanListenerAdapter(loader, callback), callback, new RootDocument(), false, null, 0).run();

		assertTrue(loader.isDone());
	}
}
