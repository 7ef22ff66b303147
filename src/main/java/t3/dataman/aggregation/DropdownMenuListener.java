package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

/**
 * Handler for a drop-down tool item. A click on the arrow opens the attached menu just below the
 * item; a click on the button itself saves the owner's query through the application window.
 */
class DropdownMenuListener extends SelectionAdapter
{
  final ToolItem toolItem;
  final ToolBar toolBar;
  final Menu menu;
  final AggregationComposite owner;
  
  DropdownMenuListener(AggregationComposite owner, ToolItem item, ToolBar bar, Menu menu)
  {
    this.owner = owner;
    this.toolItem = item;
    this.toolBar = bar;
    this.menu = menu;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    if (event.detail == SWT.ARROW)
    {
      Rectangle rect = toolItem.getBounds();
      // This is the item's bottom-left corner in toolbar coordinates; for bounds (10, 2, 24, 22)
      // it is (10, 24), and toDisplay then converts it to screen coordinates for the menu.
      Point pt = new Point(rect.x, rect.y + rect.height);
      pt = toolBar.toDisplay(pt);
      menu.setLocation(pt.x, pt.y);
      menu.setVisible(true);
    }
    else
      AppWindow.getInstance().saveQuery(owner);
  }
}
