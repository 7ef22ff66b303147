/*
 * Column label provider that shows each document node by its getPath value. Any other element,
 * null included, gets an empty label.
 */
package app.utils.export;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.DocumentNode;

class NameLabelProvider extends ColumnLabelProvider {
		
		final ExportFieldsPage owner;

		NameLabelProvider(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof DocumentNode) 
				return ((DocumentNode) element).getPath();
			return "";
		}
	}
