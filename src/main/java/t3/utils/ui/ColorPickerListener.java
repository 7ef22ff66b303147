/*
 * Opens a ColorDialog on the menu's shell when the listened-to widget is selected, starting from
 * the color the supplier gives, if any. A confirmed choice is turned from RGB into a Color by
 * ColorUtils and passed to the consumer; a cancelled dialog is only logged.
 */
package t3.utils.ui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

import t3.utils.gui.ColorUtils;

final class ColorPickerListener extends SelectionAdapter {
	/**
	 * Only its shell is used, as the parent of the dialog.
	 */
	final Menu menu;
	final Supplier colorSupplier;
	final Consumer colorConsumer;
	
	ColorPickerListener(Menu menu, Supplier colorSupplier, Consumer colorConsumer) {
		this.menu = menu;
		this.colorSupplier = colorSupplier;
		this.colorConsumer = colorConsumer;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		super.widgetSelected(e);
		
		ColorDialog colorDialog = new ColorDialog(menu.getShell());
		// The supplier is optional; with no supplier or no current color the dialog opens on its
		// own default.
		if (colorSupplier != null && colorSupplier.get() != null) {
			colorDialog.setRGB(((Color) colorSupplier.get()).getRGB());
		}
		
		// open blocks until the dialog closes and returns null when it is cancelled.
		RGB color = colorDialog.open();
		if (color != null) {
			Logger.debug("selected color: " + color.toString());
			colorConsumer.accept(ColorUtils.getColor(color));
		} else {
			Logger.debug("no color selected");
		}
	}
	
}
