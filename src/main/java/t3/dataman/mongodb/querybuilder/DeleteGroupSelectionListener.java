/*
 * Removes this group panel from its parent group, then re-lays out the parent and the editor
 * content and fires a change. The removal comes first so both layouts see the shortened child
 * list.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteGroupSelectionListener extends SelectionAdapter {

    final QueryGroupPanel group;

    DeleteGroupSelectionListener(QueryGroupPanel group) {
        this.group = group;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        group.group.removeChild(group);
        group.group.layout(true);
        group.group.editor.layoutContent();
        group.group.editor.fireChanged();
    }
}
