/*
 * Connects the history search dialog to the aggregation view. A query change runs a search on the
 * dialog's serial executor and publishes the results newest first. A confirmed entry is loaded
 * into the parent view as a script that is not file-backed, has no path and is unmodified.
 */
package t3.dataman.aggregation;

import java.util.Collections;
import java.util.List;

import app.utils.ScriptException;
import t3.utils.bookmark.QueryListener;

class HistoryDialogListener implements QueryListener {
	final AggregationComposite view;
	final AggregationComposite parentView;
	final HistorySearchDialog dialog;

	HistoryDialogListener(HistorySearchDialog dialog, AggregationComposite view,
						  AggregationComposite parentView) {
		this.dialog = dialog;
		this.view = view;
		this.parentView = parentView;
	}

	public void apply(HistoryEntry newScript) {
		try {
			// When the view declines the script text, its file state is left untouched.
			if (!parentView.applyScriptText(null, newScript.toString())) {
				return;
			}
			parentView.setFileBacked(false);
			parentView.setModified(false);
			parentView.setScriptPath(null);
		} catch (Exception e) {
			dialog.view.reportError("Failed to use aggregation from history",
					new ScriptException(e.getMessage(), e.getCause(), newScript.toString()));
		}
	}

	@Override
	public void onQueryChanged() {
		dialog.executor.submit(() -> {
			List<HistoryEntry> entries = AggregationHistory.search(dialog.getQueryString());
			// History is stored oldest first, so reversing puts the latest scripts at the top;
			// search returns a new list, so this leaves the stored history alone.
			Collections.reverse(entries);
			dialog.publishResults(entries);
		});
	}

	@Override
	public void onConfirm(Object resultItem) {
		apply((HistoryEntry) resultItem);
	}
}
