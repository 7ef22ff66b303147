/*
 * Rebuilds the unit table's context menu each time it opens, from the current selection and the
 * source connection state. It adds an add section, edit and remove entries for a non-empty
 * selection, include and exclude toggles, and a run item. Labels switch between singular and
 * plural wording by selection size.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.dataman.actions.MenuBuilder;
import t3.dataman.actions.MenuHelper;
import t3.utils.sqlexport.ExportUnit;
import t3.utils.ui.SwtUtils;

class UnitsMenuListener extends MenuAdapter {
	final SqlExportPanel owner;
	final MigrationTab parent;
	final Menu menu;

	UnitsMenuListener( SqlExportPanel owner, MigrationTab parent, Menu menu ) {
		this.owner = owner;
		this.parent = parent;
		this.menu = menu;
	}

	@Override
	public void menuShown( MenuEvent event ) {
		// There is nothing to build if the menu is gone; otherwise the old items are cleared so
		// entries do not pile up across openings.
		if( SwtUtils.isNullOrDisposed( menu ) ) return;
		MenuHelper.clearItems( menu );

		List<ExportUnit> selected = owner.panel.getSelectedUnits();
		MenuBuilder builder = new MenuBuilder();

		//  add unit section
		boolean connected = owner.panel.getConnection() != null && owner.panel.getConnection().isConnected();
		// Add is gated on a connected source, the same condition as the toolbar button.
		builder.addItemIf( "&Add export units", connected, owner.panel::addUnitsFromDialog );
		builder.startSection();

		//  edit and remove options for the selection
		if( !selected.isEmpty() ) {
			String selectLabel = selected.size() == 1 ? "&Edit mappings" : "Edit selected";
			builder.addEnabledItem( selectLabel, owner.panel::openSelectedUnits );
			String removeLabel = selected.size() == 1 ? "&Remove export unit" : "Remove selected";
			builder.addShortcutItem( removeLabel, SWT.DEL, owner.panel::removeSelectedUnits );
		}

		// "include in job" options
		builder.startSection();
		// Include appears when some selected unit is excluded, and Exclude when some is included.
		// With 3 selected and 1 included both appear; with nothing selected neither does, since
		// allMatch is true and anyMatch is false on an empty stream.
		if( !selected.stream().allMatch( ExportUnit::isIncludedInJob ) ) {
			builder.addEnabledItem( "&Include in job", () -> {
				// The actions work on the selection captured when the menu opened, then refresh
				// the rows and mark the tab dirty.
				selected.forEach( unit -> unit.setIncludedInJob( true ) );
				owner.panel.unitViewer.refresh();
				owner.panel.markDirty();
			} );
		}
		if( selected.stream().anyMatch( ExportUnit::isIncludedInJob ) ) {
			builder.addEnabledItem( "E&xclude from job", () -> {
				selected.forEach( unit -> unit.setIncludedInJob( false ) );
				owner.panel.unitViewer.refresh();
				owner.panel.markDirty();
			} );
		}

		// run section
		builder.startSection();
		if( !selected.isEmpty() ) {
			String runLabel = selected.size() == 1 ? "Run this unit" : "Run selected units";
			builder.addEnabledItem( runLabel, owner.panel::exportSelectedUnits );
		}

		MenuHelper.addMenuSections( menu, builder );
	}
}
