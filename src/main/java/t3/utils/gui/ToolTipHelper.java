package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

/**
 * This class is responsible for tool tip help
 * <p>
 */
public class ToolTipHelper {
	// delta values for x- and y-offset on mouse
	// pointer
	static final int OFFSET_X = 5;
	/**
	 * Pixel offsets added to the tooltip's screen position.
	 */
	static final int OFFSET_Y = 5;

	// Delays when the tool tip is automatically
	// shown with current mouse position, or
	// refreshed with new position.
	static final int SHOW_DELAY_MS = 300;
	static final int HIDE_DELAY_MS = 1000;

	/**
	 * Creates a new ToolTip for the provided control with the
	 * text and message to be shown. The tool tip will be positioned
	 * below the bottom left corner of the provided control.
	 *
	 * @param control Control which tool tip is set upon
	 * @param text Text (header) shown in the tool tip
	 * @param message Detail message of the tool tip
	 * @return Returns the created tool tip.
	 */
	public static ToolTip createToolTip(Control control, String text, String message) {
		// Created on the control's shell, not on the control itself.
		ToolTip toolTip = new ToolTip(control.getShell(), SWT.NONE);
		toolTip.setText(text);
		toolTip.setMessage(message);
		// Stays visible until hidden explicitly.
		toolTip.setAutoHide(false);

		// Only positioned here; the caller decides when it becomes visible.
		positionToolTip(toolTip, control);

		return toolTip;
	}

	/**
	 * Position the tool tip by using the provided control
	 * to position the tool tip.
	 * Mainly use this method in the `ControlListener#ControlMoved` method.
	 *
	 * @param toolTip Tool tip position
	 * @param control Control to take position
	 */
	public static void positionToolTip(ToolTip toolTip, Control control) {
		// convert control position into screen coordinates ..
		Point position = control.getLocation();
		// getLocation is relative to the parent, so the parent converts it to screen coordinates.
		if (null != control.getParent()) {
			position = control.getParent().toDisplay(position);
		} else {
			// Without a parent, the location is converted through the control itself.
			position = control.toDisplay(position);
		}

		position.x += OFFSET_X;
		// Example: control at screen (100, 200), height 24, gives a tooltip at (105, 229).
		position.y += control.getSize().y + OFFSET_Y;
		toolTip.setLocation(position);
	}
}
