package t3.utils.docsview.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This listener handles changes to the Type combo box for the {@link DbRefEditorDialog}. When the selection changes
 * this class makes sure that the corresponding value editor is displayed.
 */
class TypeSelectionListener extends SelectionAdapter {

    final DbRefEditorDialog dbRefEditor;

    TypeSelectionListener(DbRefEditorDialog dbRefEditor) {
        this.dbRefEditor = dbRefEditor;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        // Rebuilds the value editor whenever the type selection changes; the old editor is
        // disposed first.
        dbRefEditor.refreshValueEditor();
    }
}
