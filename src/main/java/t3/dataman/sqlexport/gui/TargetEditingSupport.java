/*
 * Free-text editor for the target column. getValue and setValue read the export mode at each call:
 * in server mode they use the unit's target database, otherwise its target file path. getValue
 * turns null into blank, and setValue stores the text and then updates only that row.
 */
package t3.dataman.sqlexport.gui;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TableViewer;

import t3.utils.sqlexport.ExportUnit;
import t3.utils.ui.TextEditingSupport;

class TargetEditingSupport extends TextEditingSupport {
	final SqlExportPanel owner;

	TargetEditingSupport( SqlExportPanel owner, TableViewer viewer ) {
		super( viewer );
		this.owner = owner;
	}

	@Override
	protected void setValue( Object element, Object value ) {
		ExportUnit unit = (ExportUnit)element;
		String target = String.valueOf( value );
		if( owner.panel.config.isExportToServer() ) {
			unit.setTargetDatabase( target );
		}
		else {
			unit.setTargetFilePath( target );
		}
		owner.panel.unitViewer.update( unit, null );
	}

	@Override
	protected Object getValue( Object element ) {
		ExportUnit unit = (ExportUnit)element;
		if( owner.panel.config.isExportToServer() ) {
			return StringUtils.trimToEmpty( unit.getTargetDatabase() );
		}
		else {
			return StringUtils.trimToEmpty( unit.getTargetFilePath() );
		}
	}
}
