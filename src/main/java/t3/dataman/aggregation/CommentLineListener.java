/*
 * Context menu action that toggles a // line comment in the stage's code editor, passing that
 * editor's underlying StyledText widget and the prefix to CommentUtils.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.CommentUtils;

class CommentLineListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    CommentLineListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
    	String prefix = "//";
        StyledText widget = parent.editor.getViewer().getTextWidget();
        CommentUtils.toggleLineComment(widget, prefix);
    }
    
}
