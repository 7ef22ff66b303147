/*
 * Base label provider for export-unit columns that draws units left out of the job in the system's
 * normal widget shadow color.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import t3.utils.sqlexport.ExportUnit;

abstract class CheckedColorLabelProvider extends ColumnLabelProvider {	
	
	final SqlExportPanel owner;
	
	CheckedColorLabelProvider(SqlExportPanel owner) {
		super();
		this.owner = owner;
	}
	
	
	@Override
	public Color getForeground(Object element) {
		ExportUnit eu = (ExportUnit)element;
		if (! eu.isIncludedInJob())
			return owner.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		// Null keeps the viewer's default foreground for included units.
		return null;
	}
	
}
