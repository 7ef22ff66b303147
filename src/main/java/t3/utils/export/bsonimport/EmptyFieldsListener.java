package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.formatoptions.CsvOptions.EmptyFieldImportStrategy;

/**
 * Maps the empty-fields combo's label to the CSV options' empty field strategy.
 */
class EmptyFieldsListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    EmptyFieldsListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        // The cases match the combo items; other text leaves the strategy unchanged.
        switch (csvPanel.emptyFieldsCombo.getText()) {
            case "Import as Null":
                csvPanel.options.emptyFieldImportStrategy = EmptyFieldImportStrategy.MAKE_NULL;
                break;
            case "Import as empty string":
                csvPanel.options.emptyFieldImportStrategy = EmptyFieldImportStrategy.MAKE_EMPTY_STRING;
                break;
            case "Exclude":
                csvPanel.options.emptyFieldImportStrategy = EmptyFieldImportStrategy.EXCLUDE;
                break;
        }
        // The preview is rebuilt and the panel marked dirty even when no case matched and the
        // strategy stayed the same.
        csvPanel.updateDocumentPreview(csvPanel.previewRows);
        csvPanel.markDirty();
    }
}
