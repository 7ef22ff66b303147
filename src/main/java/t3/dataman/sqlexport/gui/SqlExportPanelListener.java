/*
 * Links the SQL server summary panel's connect and disconnect actions to the tab. Each handler
 * first changes the tab's connection state and then picks the target column editor again, because
 * the choice depends on that state.
 */
package t3.dataman.sqlexport.gui;

import t3.utils.export.connection.ConnectionActions;

/**
 * Listens for the ConnectActions on the SQL server summary panel.
 */
class SqlExportPanelListener implements ConnectionActions {

	final SqlExportPanel view;
	final MigrationTab   controller;

	SqlExportPanelListener( SqlExportPanel view, MigrationTab controller ) {
		this.view = view;
		this.controller = controller;
	}

	@Override
	public void onConnect() {
		view.panel.useAppConnection();
		view.refreshTargetEditing();
	}

	@Override
	public void onDisconnect() {
		view.panel.closeConnection( true );
		view.refreshTargetEditing();
	}
}
