/*
 * Lets the user pick a unit's document insertion mode from a combo in the table's fourth column,
 * then refreshes the table and the page title after a change.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.TableViewer;

import app.utils.export.DocumentInsertionMode;
import t3.utils.docexport.ImportUnit;
import t3.utils.ui.ComboEditingSupport;

class InsertionModeEditingSupport extends ComboEditingSupport {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    InsertionModeEditingSupport(ImportUnitsPanel importPanel, TableViewer viewer, SqlToMongoTab migrationPage) {
        super(viewer);
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    protected DocumentInsertionMode[] getValues() {
        // The combo lists every DocumentInsertionMode constant, in declaration order.
        return DocumentInsertionMode.values();
    }

    @Override
    protected DocumentInsertionMode getElementValue(Object element) {
        ImportUnit unit = (ImportUnit) element;
        return unit.getDocumentInsertionMode();
    }

    @Override
    protected void setElementValue(Object element, Object insertionMode) {
        ImportUnit unit = (ImportUnit) element;
        // The value comes from the combo's own list, so the cast always gets a
        // DocumentInsertionMode.
        unit.setDocumentInsertionMode((DocumentInsertionMode) insertionMode);
        // The refresh redraws the row label from InsertionModeLabelProvider, and refreshTitle
        // keeps the page title in step.
        importPanel.migrationPage.unitViewer.refresh();
        importPanel.migrationPage.refreshTitle();
    }
}
