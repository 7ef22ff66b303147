/*
 * Cell-editor activation strategy for the tree view that turns every activation event down.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class EditorActivationStrategy extends ColumnViewerEditorActivationStrategy {
    final DocsTreeView view;

    EditorActivationStrategy(DocsTreeView view, ColumnViewer viewer) {
        super(viewer);
        this.view = view;
    }

    /**
     * No event is accepted, so this strategy never lets an event start a cell editor.
     */
    @Override
    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        return false;
    }
}
