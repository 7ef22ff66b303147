/*
 * Shows each unit's insertion mode as its long description in the table's fourth column.
 */
package t3.dataman.fieldtree;

import app.utils.export.DocumentInsertionMode;
import t3.utils.docexport.ImportUnit;

class InsertionModeLabelProvider extends NodeLabelProvider {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    InsertionModeLabelProvider(ImportUnitsPanel importPanel, SqlToMongoTab migrationPage) {
        super(importPanel);
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    public String getText(Object element) {
        ImportUnit unit = (ImportUnit) element;
        DocumentInsertionMode insertionMode = unit.getDocumentInsertionMode();
        // A unit with no insertion mode set would fail here, so every unit shown needs a non-null
        // mode.
        return insertionMode.toLongDescription();
    }
}
