package t3.dataman.actions.index;

import org.eclipse.swt.widgets.Composite;

import t3.dataman.actions.CollationPanel;
import t3.dataman.index.IndexEditor;

/**
 * The collation panel of the index editor: working in it moves the editor into its stages mode,
 * as the editor's other controls do when they get the focus.
 */
public class IndexCollationPanel extends CollationPanel {

    private final IndexEditor editor;

    public IndexCollationPanel(IndexEditor editor, Composite parent, int style) {
        super(parent, style);
        this.editor = editor;
    }

    @Override
    public void onInteract() {
        editor.showStages();
    }
}
