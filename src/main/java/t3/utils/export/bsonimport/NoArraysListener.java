/*
 * Stores the no-arrays checkbox state in the CSV options and regenerates the document preview from
 * the panel's cached preview rows, then marks the panel dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoArraysListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    NoArraysListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        csvPanel.options.noArrays = csvPanel.noArraysCheckbox.getSelection();
        csvPanel.updateDocumentPreview(csvPanel.previewRows);
        csvPanel.markDirty();
    }
}
