package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Despite the name, the handler only asks the editor to refresh.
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
        // This is the only action the add button triggers here.
        editor.clearAll();
    }
}
