/*
 * Timer task that, on each tick, asks its MigrationTab to refresh the title if dirty.
 */
package t3.dataman.sqlexport.gui;

import java.util.TimerTask;

class PeriodicRefreshTask extends TimerTask {
	
	final MigrationTab owner;

	PeriodicRefreshTask(MigrationTab owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.refreshTitleIfDirty();
	}

}
