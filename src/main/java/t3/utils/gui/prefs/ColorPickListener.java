/*
 * Opens a colour dialog for one slot of a TypeColorsTab. When a colour is chosen, it packs red,
 * green and blue into one int, stores that at the slot's index in the owner's colors array, and
 * paints the matching label with it.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

import app.utils.ColorUtils;

class ColorPickListener extends SelectionAdapter {
  final Composite parent;
  final int index;
  final TypeColorsTab owner;

  ColorPickListener(TypeColorsTab owner, Composite parent, int index) {
    this.owner = owner;
    this.parent = parent;
    this.index = index;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    ColorDialog colorDlg = new ColorDialog(parent.getShell());
    RGB rgb = colorDlg.open();
    if (rgb != null) {
      int color = ColorUtils.packRgb(rgb.red, rgb.green, rgb.blue);
      owner.colors[index] = color;
      owner.colorLabels[index].setBackground(ColorUtils.toColor(parent.getDisplay(), color));
    }
  }
}
