/*
 * Makes an edit on the source-table column open the page's unit tabs instead of an inline cell
 * editor.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.ui.CallbackEditingSupport;

class MappingsEditingSupport extends CallbackEditingSupport {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    MappingsEditingSupport(ImportUnitsPanel importPanel, ColumnViewer viewer, SqlToMongoTab migrationPage) {
        super(viewer);
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    protected void beginEdit(Object element) {
        // The clicked element is ignored; openUnitTabs works from the page's own state.
        importPanel.migrationPage.openUnitTabs();
    }
}
