/*
 * Combo-box editor for the insertion-mode column that offers every DocumentInsertionMode value.
 * Combo commits and the context-menu mode items both end in applyMode, which stores the mode,
 * redraws the row and fires the dialog's onChange callback.
 */
package t3.utils.export.bsonimport;

import app.utils.export.DocumentInsertionMode;
import t3.utils.ui.ComboEditingSupport;

class InsertionModeEditingSupport extends ComboEditingSupport {

    final ImportDialog table;

    public InsertionModeEditingSupport(ImportDialog table) {
        super(table.viewer);
        this.table = table;
    }

    @Override
    public Object[] getValues() {
        return getModes();
    }

    public DocumentInsertionMode[] getModes() {
        return DocumentInsertionMode.values();
    }

    /**
     * Expects a DatabaseEntry; any other element type fails the cast. It runs onChange once per
     * call, so the panel is marked dirty even when the chosen mode equals the old one.
     */
    protected void applyMode(Object element, DocumentInsertionMode mode) {
        DatabaseEntry entry = (DatabaseEntry) element;
        entry.setMode(mode);
        table.viewer.update(element, null);
        table.onChange.run();

    }

    protected DocumentInsertionMode getModeOf(Object element) {
        DatabaseEntry entry = (DatabaseEntry) element;
        return entry.getMode();
    }

    @Override
    protected void setElementValue(Object element, Object value) {
        applyMode(element, (DocumentInsertionMode) value);
    }

    @Override
    protected Object getElementValue(Object element) {
        return getModeOf(element);
    }
}
