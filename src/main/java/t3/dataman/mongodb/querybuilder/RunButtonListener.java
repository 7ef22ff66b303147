/*
 * Selection handler that ignores the event's details and calls confirm() on the QueryBuilderHost
 * given at construction.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Confirms the editor, which runs the query.
 */
class RunButtonListener extends SelectionAdapter {
    final QueryGroupPanel group;
    final QueryBuilderHost editor;

    RunButtonListener(QueryGroupPanel group, QueryBuilderHost editor) {
        this.group = group;
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        editor.confirm();
    }
}
