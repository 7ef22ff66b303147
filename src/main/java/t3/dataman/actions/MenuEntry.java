/*
 * One element of a MenuBuilder section; populate adds this element's widgets to the given menu.
 */
package t3.dataman.actions;

import org.eclipse.swt.widgets.Menu;

interface MenuEntry {

  void populate(Menu menu);
}
