/*
 * On mouse release, builds a popup showing the drag handle's tooltip text through PopupUtils for
 * that handle, then makes it visible and gives it focus.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import t3.utils.gui.PopupUtils;

class GroupTooltipMouseListener extends MouseAdapter {
    final QueryGroupPanel group;

    GroupTooltipMouseListener(QueryGroupPanel group) {
        this.group = group;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        var shell = PopupUtils.showPopupForControl(
                group.getShell(), group.dragHandle.getToolTipText(), 200, 200,
                group.dragHandle);
        shell.setVisible(true);
        shell.setFocus();
    }
}
