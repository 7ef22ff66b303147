/*
 * Model behind the history search dialog. It starts from the previous search text and registers a
 * listener that runs searches on the serial executor and applies the chosen entry. Each entry
 * shows its first line as item text and its full script as label.
 */
package t3.dataman.aggregation;

import t3.utils.bookmark.AbstractQueryModel;
import t3.utils.operations.SerialExecutor;

class HistorySearchDialog extends AbstractQueryModel {
    final AggregationComposite view;
    SerialExecutor executor = new SerialExecutor();
    HistorySearchDialog(AggregationComposite view, AggregationComposite parentView, String previousSearch) {
        this.view = view;
        setQueryString(previousSearch);
        addListener(new HistoryDialogListener(this, view, parentView));
    }

    @Override
    public String getDialogTitle() {
        return "Search Query History:";
    }

    @Override
    public void refresh() {
    }

    public String fullText(HistoryEntry entry) {
    	return entry.toString();
    }

    public String firstLine(HistoryEntry entry) {
    	int index = entry.toString().indexOf("\n");
    	String firstLine = entry.toString();
    	// A newline at index 0 keeps the whole text, because the check needs index > 0; a two-line
    	// script gives only its first line.
    	if (index > 0) {
    		firstLine = firstLine.substring(0, index);
    	}
    	return firstLine;
    }

    @Override
    public String getItemLabel(Object element) {
        return fullText((HistoryEntry) element);
    }
    
    @Override
    public String getItemText(Object element) {
        return firstLine((HistoryEntry) element);
    }
}
