/*
 * Shows a tooltip for text under the pointer on an ExplainCanvas view. On hover it hit-tests the
 * point, and if the component's content is a TextCell, that cell's text becomes the view's
 * tooltip. Leaving the view clears the canvas's hover state.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Composite;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Content;
import t3.utils.explain.node.TextCell;

class HoverTooltipListener extends MouseTrackAdapter {

    // ---------------------------------------------------------------------------------------------------------
    final Composite  view;
    final ExplainCanvas owner;

    HoverTooltipListener(ExplainCanvas owner, Composite view) {
        this.owner = owner;
        this.view  = view;
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override public void mouseHover(MouseEvent event) {
        // Stays null when nothing is hit or the content is not text, and SWT treats a null tooltip
        // as none, so an old hint is removed.
        String hint = null;

        Component c = owner.hitTest(event.x, event.y);
        if (c != null) {
            Content content = c.getContent();
            if (content instanceof TextCell) {
                TextCell cell = (TextCell) content;
                hint = cell.getText();
            }
        }

        view.setToolTipText(hint);
        super.mouseHover(event);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override public void mouseExit(MouseEvent event) {
        // The tooltip text is left as it is; only the canvas's hover state is cleared.
        owner.clearHover();
    }


}
