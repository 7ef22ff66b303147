package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Maps the trim combo's label to the two trim flags of the CSV options.
 */
class TrimSpacesListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    TrimSpacesListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        String trim = csvPanel.trimCombo.getText();
        // Both flags are set again from the label each time. "All" sets both, and any label other
        // than the three named clears both.
        csvPanel.options.trimLeadingSpaces = trim.equals("Leading") || trim.equals("All");
        csvPanel.options.trimTrailingSpaces = trim.equals("Trailing") || trim.equals("All");
        csvPanel.updateDocumentPreview(csvPanel.previewRows);
        csvPanel.markDirty();
    }
}
