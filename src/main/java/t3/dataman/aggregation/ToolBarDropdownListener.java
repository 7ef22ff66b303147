/*
 * Handles the add stage drop-down tool item. Its arrow shows the given menu under the add stage
 * item, and a click on its body appends a new stage and selects it.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.TabKind;

class ToolBarDropdownListener extends SelectionAdapter {
    final Menu menu;

    final ToolBar toolBar;

    final AggregationComposite owner;

    ToolBarDropdownListener(
        AggregationComposite owner,
        ToolBar toolBar,
        Menu menu
    ) {
        this.owner = owner;
        this.toolBar = toolBar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        if (event.detail == SWT.ARROW) {
            // The menu goes under owner.addStageItem, at the bottom-left corner of its bounds,
            // converted from toolbar coordinates to display coordinates.
            ToolItem ti = owner.addStageItem;
            Rectangle rect = ti.getBounds();
            Point pt = new Point(rect.x, rect.y + rect.height);
            pt = toolBar.toDisplay(pt);
            menu.setLocation(pt.x, pt.y);
            menu.setVisible(true);
        } else {
            // Focus is read before appending. With the pipeline focused, the new stage is selected
            // through selectStage; otherwise its tab is selected directly in the stages folder.
            boolean focus = owner.isPipelineSelected();
            int stageIndex = owner.appendStage();
            if (focus) {
                owner.selectStage(stageIndex);
            } else {
                owner.stagesFolder.setSelection(stageIndex);
            }
        }
    }
}
