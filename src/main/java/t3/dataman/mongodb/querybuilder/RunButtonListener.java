package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Despite the name, the handler confirms the editor rather than clearing it.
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
