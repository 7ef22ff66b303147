/*
 * Relays the table's focus, mouse, key, selection and menu events to the external listeners in
 * docsView.listeners, and fills the context menu. While actions report busy, no menu items are
 * added, including those of external listeners. Otherwise go-to-column items appear only when the
 * table overflows, a Column submenu appears when a column is selected, and external listeners then
 * append their own items.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.docsview.DocsTableViewState;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.tablecolumns.ViewListener;
import t3.utils.ui.MenuItemPair;
import t3.utils.ui.SwtUtils;

class TableViewMenuListener implements ViewListener {
  final DocsTableView docsView;

  TableViewMenuListener(DocsTableView docsView) {
    this.docsView = docsView;
  }

  @Override
  public void focusGained(final FocusEvent e) {
    docsView.listeners.forEach(l -> l.focusGained(e));
  }

  @Override
  public void focusLost(final FocusEvent e) {
    docsView.listeners.forEach(l -> l.focusLost(e));
  }

  @Override
  public void onMouseDoubleClick(final MouseEvent e) {
    docsView.listeners.forEach(l -> l.onMouseDoubleClick(e));
  }

  @Override
  public void keyPressed(final KeyEvent e) {
    docsView.listeners.forEach(l -> l.keyPressed(e));
  }

  @Override
  public void selectionChanged() {
    docsView.listeners.forEach(ViewListener::selectionChanged);
  }

  @Override
  public void fillContextMenu(final Menu menu) {
    if (docsView.actions.isBusy()) {
      return;
    }
    // Jump items are offered only when the columns do not all fit, followed by a separator.
    if (docsView.table.hasOverflow()) {
      final ActionMenuItem goToFirstColumnItem = new ActionMenuItem(menu, SWT.PUSH);
      goToFirstColumnItem.setText("Go To First Column");
      goToFirstColumnItem.setEnabled(true);
      goToFirstColumnItem.noAccelerator();
      goToFirstColumnItem.addSelectionListener(new GoToFirstColumnListener(this));
      final ActionMenuItem goToLastColumnItem = new ActionMenuItem(menu, SWT.PUSH);
      goToLastColumnItem.setText("Go To Last Column");
      goToLastColumnItem.setEnabled(true);
      goToLastColumnItem.noAccelerator();
      goToLastColumnItem.addSelectionListener(new GoToLastColumnListener(this));
      new MenuItem(menu, SWT.SEPARATOR);
    }
    docsView.getSelectedColumn().ifPresent(tc -> {
      final MenuItemPair pair = SwtUtils.createDropdownItem(menu,
          "Column", ImageCache.getImage("/t3/utils/blank-16x16.png"));
      final DocsTableViewState state = docsView.model.getOptions().getViewState();
      final ActionMenuItem colItem = new ActionMenuItem(pair.menu, SWT.CHECK);
      if (state.isHidden(tc)) {
        colItem.setText("Show Column");
        colItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/layouts_split.png"));
      } else {
        colItem.setText("Hide Column");
        colItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/layouts_join.png"));
      }
      colItem.setEnabled(true);
      // The accelerator matches MOD1+T in DocsTableView.handleKey, which toggles the same selected
      // column through scrollToCurrent.
      colItem.setAccelerator(SWT.MOD1 + 'T');
      colItem.addSelectionListener(new ToggleColumnListener(this));
      final ActionMenuItem allColsItem = new ActionMenuItem(pair.menu, SWT.CHECK);
      allColsItem.setText("Make All Columns Visible");
      allColsItem.setEnabled(true);
      allColsItem.noAccelerator();
      allColsItem.addSelectionListener(new ShowAllColumnsListener(this, state));
    });
    // External listeners add their items after the built-in ones.
    docsView.listeners.forEach(l -> l.fillContextMenu(menu));
  }

  @Override
  public void menuHidden(final Menu menu) {
    docsView.listeners.forEach(l -> l.menuHidden(menu));
  }
}
