/*
 * Passes each mouse hover position to the owning panel, which shows a tooltip for the diagram part
 * under the cursor.
 */
package t3.utils.query.view.result;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class TooltipHoverListener extends MouseTrackAdapter {
    final PlanDiagramPanel owner;

    TooltipHoverListener(PlanDiagramPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseHover(MouseEvent e) {
        owner.showTooltipAt(e.x, e.y);
    }
}
