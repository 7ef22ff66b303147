/*
 * Turns a press and release on a breadcrumb label into a call of onClick with the item's action.
 * mouseDown darkens the label background, and mouseUp lightens it again before deciding whether to
 * fire.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

/**
 * This adapter will notify the attached `onClick` callback whenever
 * the user triggers a mouse up event on the FieldItem.
 */
class ItemClickListener extends MouseAdapter {
    final Label label;
    final FieldItem item;
    final Consumer onClick;
    final FieldItemView owner;

    ItemClickListener(FieldItemView owner, Label label, FieldItem item, Consumer onClick) {
        this.owner = owner;
        this.label = label;
        this.item = item;
        this.onClick = onClick;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        label.setBackground(label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
    }

    @Override
    public void mouseUp(MouseEvent e) {
        label.setBackground(label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        Point bounds = label.getSize();
        // The position is the last one stored by the owner's mouse move tracking, and only the
        // right and bottom edges are tested: a label of size 80x20 accepts a last move at (79, 19)
        // but not at (80, 5).
        if (owner.mouseX < bounds.x && owner.mouseY < bounds.y) {
            if (item != null && onClick != null) {
                onClick.accept(item.getAction());
            }
        }
    }
}
