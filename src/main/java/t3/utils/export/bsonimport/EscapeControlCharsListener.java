/*
 * Copies the escape-control-characters checkbox into the CSV options, rebuilds the document
 * preview from the stored preview rows under that setting, then marks the panel dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EscapeControlCharsListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    EscapeControlCharsListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        csvPanel.options.isEscapeControlChars = csvPanel.unescapeCheckbox.getSelection();
        csvPanel.updateDocumentPreview(csvPanel.previewRows);
        csvPanel.markDirty();
    }
}
