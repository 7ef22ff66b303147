/*
 * Gives the mapping tree its keyboard shortcuts. Each key press is matched against fixed key and
 * modifier pairs, and the matching controller action runs only if its matching can-check allows
 * it. The modifier mask must equal the expected value exactly, so an extra modifier such as Shift
 * stops the shortcut from firing.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class MappingKeyListener extends KeyAdapter {

    final MappingTreeController controller;

    MappingKeyListener(MappingTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Alt+K adds a child and Alt+J adds a sibling, mirroring the accelerators shown on those
        // menu items.
        if (event.keyCode == 'k' && event.stateMask == SWT.ALT) {
            if (controller.canAddChild()) {
                controller.addChild();
            }
        }
        if (event.keyCode == 'j' && event.stateMask == SWT.ALT) {
            if (controller.canAddSibling()) {
                controller.addSibling();
            }
        }

        if (event.keyCode == SWT.CR && event.stateMask == 0) {
            if (controller.canEdit()) {
                controller.editSelected();
            }
        }

        if (event.keyCode == SWT.DEL && event.stateMask == 0) {
            if (controller.canRemove()) {
                controller.removeSelected();
            }
        }

        // Setting doit to false cancels the tree's default handling of the key, so the arrow does
        // not also move the selection while the mapping is being moved.
        if (event.keyCode == SWT.ARROW_UP && event.stateMask == SWT.MOD1) {
            if (controller.canMoveUp()) {
                event.doit = false;
                controller.moveUp();
            }
        }
        if (event.keyCode == SWT.ARROW_DOWN && event.stateMask == SWT.MOD1) {
            if (controller.canMoveDown()) {
                event.doit = false;
                controller.moveDown();
            }
        }

        if (event.keyCode == 'i' && event.stateMask == SWT.MOD1) {
            if (controller.canIncludeInExport()) {
                event.doit = false;
                controller.setIncludedInExport(!controller.isIncludedInExport());
            }
        }
    }
}
