/*
 * Writes the no-nested-fields checkbox into the CSV options, rebuilds the document preview from
 * the stored preview rows under the new setting, and marks the panel dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoNestedFieldsListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    NoNestedFieldsListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        csvPanel.options.noNestedFields = csvPanel.noNestedCheckbox.getSelection();
        csvPanel.updateDocumentPreview(csvPanel.previewRows);
        csvPanel.markDirty();
    }
}
