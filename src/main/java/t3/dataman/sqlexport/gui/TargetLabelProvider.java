/*
 * Labels the target column with the unit's target database in server mode and its target file path
 * otherwise. The mode is read on each call, so a mode switch needs a viewer refresh, which
 * refreshSourceType performs.
 */
package t3.dataman.sqlexport.gui;

import app.utils.TextUtils;
import t3.utils.sqlexport.ExportUnit;

class TargetLabelProvider extends CheckedColorLabelProvider {
	final SqlExportPanel owner;
	final MigrationTab parent;

	TargetLabelProvider( SqlExportPanel owner, MigrationTab parent ) {
		super( owner );
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public String getText( Object element ) {
		ExportUnit unit = (ExportUnit)element;
		if( owner.panel.config.isExportToServer() ) {
			return TextUtils.toStringOrEmpty( unit.getTargetDatabase() );
		}
		else {
			return TextUtils.toStringOrEmpty( unit.getTargetFilePath() );
		}
	}
}
