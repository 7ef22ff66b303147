/*
 * Every outcome marks the owning loader done. Interruption and error both reach the callback as
 * cancelled, while a normal finish does not.
 */
package t3.utils.scan.mongo;

import t3.utils.scan.ScanCallback;

class ScanListenerAdapter
implements ScanListener {
	final ScanCallback callback;
	final ComparisonLoaderImpl owner;

	ScanListenerAdapter(ComparisonLoaderImpl comparisonLoaderImpl, ScanCallback callback) {
		this.owner = comparisonLoaderImpl;
		this.callback = callback;
	}

	@Override
	public void onDone() {
		finish(false);
	}

	@Override
	public void onInterrupted() {
		finish(true);
	}

	@Override
	public void onError() {
		finish(true);
	}

	private void finish(boolean cancelled) {
		this.owner.done = true;
		this.callback.setCancelled(cancelled);
	}
}
