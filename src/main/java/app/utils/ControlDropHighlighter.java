/*
 * Drop target that tints the control with the list-selection color while text data hovers over it,
 * and restores the background captured at construction when the drag leaves. Handling of the drop
 * itself is inherited from DropDataConsumer.
 */
package app.utils;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

public class ControlDropHighlighter extends DropDataConsumer {

    protected Control control;
    protected Color originalBackground;

    public ControlDropHighlighter(Control control, Consumer dropConsumer) {
        super(dropConsumer);
        this.control = control;
        // Captured once, so any background set on the control after construction is replaced by
        // this value on dragLeave.
        this.originalBackground = control.getBackground();
    }

    public void dragEnter(DropTargetEvent event) {
        if(TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
            control.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
        }
    }

    public void dragLeave(DropTargetEvent event) {
        control.setBackground(originalBackground);
    }
}
