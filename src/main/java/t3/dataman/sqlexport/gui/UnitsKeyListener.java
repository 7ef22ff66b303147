/*
 * Keyboard shortcuts for the unit table: Delete removes the selected units through the tab, and
 * MOD1+A (Ctrl, or Command on macOS) selects every row.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Table;

class UnitsKeyListener extends KeyAdapter {
	final SqlExportPanel owner;
	final MigrationTab parent;
	final Table table;

	UnitsKeyListener( SqlExportPanel owner, MigrationTab parent, Table table ) {
		this.owner = owner;
		this.parent = parent;
		this.table = table;
	}

	@Override
	public void keyPressed( KeyEvent evt ) {
		if( evt.keyCode == SWT.DEL ) {
			owner.panel.removeSelectedUnits();
		}
		else if( (evt.stateMask & SWT.MOD1) != 0 && evt.keyCode == 'a' ) {
			table.selectAll();
		}
	}
}
