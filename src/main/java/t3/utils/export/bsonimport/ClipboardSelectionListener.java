/*
 * Selection handler that runs the CSV panel's clipboard import and then marks the panel dirty, the
 * same two calls in the same order as the clipboard label's mouse handler.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClipboardSelectionListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    ClipboardSelectionListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        csvPanel.importFromClipboard();
        csvPanel.markDirty();
    }
}
