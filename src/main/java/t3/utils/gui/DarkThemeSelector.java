package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.theming.ThemeManager;
import t3.utils.ui.SwtUtils;

/**
 * A swatch of the dark theme color. A click picks another color, which the theme shows as a
 * preview until the preferences are committed or dropped (see ThemeManager).
 */
public class DarkThemeSelector extends Canvas {

	public DarkThemeSelector(Composite parent, int style) {
		// The border is always added, whatever style the caller passes.
		super(parent, style | SWT.BORDER);
		addPaintListener(e -> {
			RGB color = ThemeManager.getColor();
			// With no theme color, the canvas keeps its own background.
			if (color != null) {
				Rectangle area = getClientArea();
				e.gc.setBackground(SwtUtils.toSwtColor(color));
				e.gc.fillRectangle(area);
			}
		});
		addListener(SWT.MouseUp, e -> {
			ColorDialog dialog = new ColorDialog(getShell());
			dialog.setRGB(ThemeManager.getColor());
			RGB picked = dialog.open();
			// A cancelled dialog returns null, so the override and the swatch stay as they were.
			if (picked != null) {
				ThemeManager.setOverrideColor(picked);
				// Repaints so that the swatch reads the color from ThemeManager again.
				redraw();
			}
		});
	}
}
