/*
 * Receives the loaded table schema for one load request and installs the resulting mapping rows in
 * the owner's table on the UI thread. Results whose request id no longer matches the owner's
 * importCounter are dropped. Failures clear the table and show an error dialog unless the task was
 * cancelled or interrupted.
 */
package t3.utils.export.columns;

import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.CancellationException;

import app.veltavio.schema.TableDefinition;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.SwtUtils;

class SchemaCallback implements FutureCallback<TableDefinition>{
	final int requestId;
	final SqlImportTab owner;
  
	SchemaCallback(SqlImportTab owner, int requestId) {
		this.owner = owner;
		this.requestId = requestId;
	}
  
	public void applySchema(TableDefinition table) {
		// A newer request has moved the counter on, so a result with id 3 arriving after the
		// counter reached 4 is ignored.
		if (owner.importCounter.get() != requestId) {
			return;
		}
		
		SwtUtils.asyncExecIfAlive(owner.getTable(), () ->
		{
			// Without saved field specs the rows come from the table alone; otherwise the saved
			// specs are combined with the table's columns.
			if (owner.settings.getFieldSpecs() == null) {
				owner.mappings = MappingRows.fromTable(table);
			} else {
				owner.mappings = MappingRows.fromTableAndColumns(table, owner.settings.getFieldSpecs());
			}
			owner.tableViewer.setInput(owner.mappings);
			owner.applySelection();
		});
	}

	@Override
	public void onSuccess(TableDefinition result) {
		applySchema(result);
	}

	@Override
	public void onFailure(Throwable t) {
		if (owner.importCounter.get() != requestId) {
			return;
		}
		if (t instanceof CancellationException || t instanceof InterruptedException) {
			/*
			 * Thread interrupted or cancelled, nothing to do.
			 */
			return;
		}
		SwtUtils.asyncExecIfAlive(owner.getTable(), () -> {
			owner.tableViewer.setInput(null);
			Dialogs.showErrorWithException(owner.getShell(), "SQL Table Schema", "Error reading schema", t);
		});
	}
}
