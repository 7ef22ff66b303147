/*
 * Maps connect to restoring the owner's source connection and disconnect to resetting the owner's
 * whole state.
 */
package t3.utils.export.columns;

import t3.utils.export.connection.ConnectionActions;

class SourceConnectionActions implements ConnectionActions {
	final SqlImportTab owner;

	SourceConnectionActions(SqlImportTab owner) {
		this.owner = owner;
	}

	@Override
	public void onConnect() {
		owner.restoreConnection();
	}

	@Override
	public void onDisconnect() {
		owner.resetAll();
	}
}
