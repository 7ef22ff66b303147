/*
 * On a double-click in the pipeline viewer, finds the cell under the pointer, maps its element to
 * a stage and selects that stage's tab, then tells the view which tab is now selected.
 */
package t3.dataman.aggregation;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class TabDoubleClickListener extends MouseAdapter {
    final AggregationComposite view;
    final CTabFolder tabFolder;

    TabDoubleClickListener(AggregationComposite view, CTabFolder tabFolder) {
        this.view = view;
        this.tabFolder = tabFolder;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        StageEntry stageEntry;
        ViewerCell cell = view.pipelineViewer.getCell(new Point(e.x, e.y));
        Object element = cell != null ? cell.getElement() : null;
        // A click outside any cell gives a null element; when no stage comes back, nothing
        // changes. The stage number is used directly as the tab index.
        stageEntry = view.stageOf(element);
        if (stageEntry != null) {
            this.tabFolder.setSelection(stageEntry.stageNumber);
            view.selectTab(this.tabFolder.getSelection());
        }
    }
}
