package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Switches between server and directory export when the target type combo changes.
 */
class TargetTypeSelectionListener extends SelectionAdapter {

	final SqlExportPanel view;
	final MigrationTab   controller;

	TargetTypeSelectionListener( SqlExportPanel view, MigrationTab controller ) {
		this.view = view;
		this.controller = controller;
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		// Index 0 is Server; any other selection, including none, means directory export.
		view.panel.config.setExportToServer( view.sourceTypeCombo.getSelectionIndex() == 0 );

		//  if applicable, adjust the format to reflect the new format of the connected SQL server
		if( view.panel.sqlConnection != null ) {
			view.panel.config.setTargetSqlFormat( view.panel.sqlConnection.getConnection().getSqlFormat() );
		}

		view.refreshTargetEditing();
	}
}
