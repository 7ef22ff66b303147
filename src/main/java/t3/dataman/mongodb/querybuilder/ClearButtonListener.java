package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the editor to clear every section of the query builder.
 */
class ClearButtonListener extends SelectionAdapter {
    final QueryGroupPanel group;
    final QueryBuilderHost editor;

    ClearButtonListener(QueryGroupPanel group, QueryBuilderHost editor) {
        this.group = group;
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // Clears through the host only, so with the interface's default clearAll nothing happens
        // unless the host overrides it.
        editor.clearAll();
    }
}
