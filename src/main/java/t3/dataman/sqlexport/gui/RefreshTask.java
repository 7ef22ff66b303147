/*
 * Timer task that calls the monitor's refresh on each tick, on the timer's background thread.
 */
package t3.dataman.sqlexport.gui;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final SqlExportMonitor monitor;

	RefreshTask(SqlExportMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.refresh();
	}
}
