/*
 * Label provider that shows a document node's own name, escaped with EscapeTable.BASIC_ESCAPER.
 * Null and non-node elements get an empty label.
 */
package app.utils.export;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;

class EscapedNameLabelProvider extends StyledLabelProvider {
		
		final ExportFieldsPage owner;

		EscapedNameLabelProvider(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		@Override
		public String getText(Object element) {
			if (element == null) return "";
			if (element instanceof DocumentNode) 
				return EscapeTable.BASIC_ESCAPER.escape(((DocumentNode) element).getName());
			return "";
		}
		
	}
