/*
 * Rebuilds the tree's context menu each time it is about to appear, by handing the menu to the
 * controller's populateMenu.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class MenuShowListener extends MenuAdapter {

    final MappingTreeController controller;

    MenuShowListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void menuShown(MenuEvent event) {
        TreeViewer treeViewer = controller.view.getTreeViewer();
        controller.populateMenu(treeViewer.getTree().getMenu());
    }
}
