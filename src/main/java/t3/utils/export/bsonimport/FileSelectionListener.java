/*
 * Selection handler that starts the CSV panel's file import and then marks the panel dirty, the
 * same sequence the file label runs on mouse-down.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FileSelectionListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    FileSelectionListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        csvPanel.importFromFile();
        csvPanel.markDirty();
    }
}
