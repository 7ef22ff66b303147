/*
 * Names the worker thread and turns interrupt into a no-op once the thread has finished.
 */
package app.utils.connman;

import app.utils.NamedThread;

class ProgressThread extends NamedThread {
	final ProgressDialog dialog;
	
	ProgressThread(ProgressDialog dialog, Runnable runner, String name) {
		super(runner, name);
		this.dialog = dialog;
	}
	@Override
	public void interrupt() {
		if (isAlive()) {
			super.interrupt();
		}
	}
}
