package t3.utils.gui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

/**
 * The tooltip that an editing field shows below itself, created and placed by ToolTipHelper.
 */
public final class FieldToolTip {

    private FieldToolTip() {
    }

    /**
     * Both methods only delegate to ToolTipHelper, so any change in behavior belongs there.
     */
    public static ToolTip createTooltip(Control control, String text, String message) {
        return ToolTipHelper.createToolTip(control, text, message);
    }

    public static void moveTooltip(ToolTip toolTip, Control control) {
        ToolTipHelper.positionToolTip(toolTip, control);
    }
}
