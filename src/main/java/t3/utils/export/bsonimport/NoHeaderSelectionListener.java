/*
 * Keeps options.noHeader as the inverse of the header checkbox: ticked means the data has a
 * header, so noHeader is false. Then marks the panel dirty and refreshes it.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoHeaderSelectionListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    NoHeaderSelectionListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        csvPanel.options.noHeader = !csvPanel.headerCheckbox.getSelection();
        csvPanel.markDirty();
        csvPanel.refresh();
    }
}
