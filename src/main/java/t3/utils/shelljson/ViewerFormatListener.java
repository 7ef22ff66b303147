/*
 * Reacts to the viewer's format combo: maps the selected index to an OutputFormat, re-renders the
 * text through the owner's formatter and stores the choice in AppSettings.
 */
package t3.utils.shelljson;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import app.utils.export.OutputFormat;
import t3.utils.settings.AppSettings;

class ViewerFormatListener extends SelectionAdapter {

	final Combo combo;
	final JsonDocViewerDialog owner;
	
	ViewerFormatListener(JsonDocViewerDialog dlg, Combo combo) {
		this.owner = dlg;
		this.combo = combo;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.formatter == null) {
			return;
		}

		if (combo.getSelectionIndex() == 0) {
			owner.format = OutputFormat.JSON_MONGO_SHELL;
		} else if (combo.getSelectionIndex() == 1) {
			owner.format = OutputFormat.JSON_SIMPLE_MULTILINE;
		} else if (combo.getSelectionIndex() == 2)  {
			owner.format = OutputFormat.JSON_MONGOEXPORT;
		} else {
			owner.format = OutputFormat.JSON_MONGO_SHELL;
		}
		
		owner.setContent((String)owner.formatter.apply(owner.format));
		
		// The choice is saved on every selection, not only when the dialog closes.
		AppSettings.getInstance().setJsonViewFormat(owner.format);
		AppSettings.getInstance().save();
	}
}
