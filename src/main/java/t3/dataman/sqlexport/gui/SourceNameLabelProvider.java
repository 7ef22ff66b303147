/*
 * Labels the source collection column by passing the unit's source collection through
 * TextUtils.toStringOrEmpty; the element is cast to ExportUnit without a null check.
 */
package t3.dataman.sqlexport.gui;

import app.utils.TextUtils;
import t3.utils.sqlexport.ExportUnit;

class SourceNameLabelProvider extends CheckedColorLabelProvider {
	final SqlExportPanel owner;
	final MigrationTab parent;

	SourceNameLabelProvider( SqlExportPanel owner, MigrationTab parent ) {
		super( owner );
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public String getText( Object element ) { return TextUtils.toStringOrEmpty( ((ExportUnit)element).getSourceCollection() ); }
}
