/*
 * Builds and shows the right-click menu for a tab in one DragTabFolder. handleEvent finds the tab
 * under the pointer, then fills a new pop-up menu whose items each carry a small adapter holding
 * this listener and that tab; when chosen, the adapters read folder and group back from this
 * listener. Enable states are computed once, as the menu opens, from the folder and registry as
 * they stand then.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.TabUtils;
import t3.utils.ui.ColorMenus;
import t3.utils.ui.SwtUtils;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;

class TabContextMenuListener implements Listener {

    final DragTabFolder folder;

    /**
     * When true, Undock stays enabled even if the registry holds a single item.
     */
    final boolean undockable;

    final DockAreaRegistry group;

    TabContextMenuListener(DockAreaRegistry group, DragTabFolder folder, boolean undockable) {
        this.group = group;
        this.folder = folder;
        this.undockable = undockable;
    }

    @Override
    public void handleEvent(Event e) {
        // The event point is mapped from display space (source control null) into folder
        // coordinates, which getTabAt expects.
        Point p = e.display.map(null, folder, new Point(e.x, e.y));
        ClosableTab ctabitem = folder.getTabAt(p);
        // No menu appears for clicks off any tab or on a tab without a close button.
        if (ctabitem == null || !ctabitem.getShowClose()) {
            return;
        }
        Menu menu = new Menu(ctabitem.getFolder().getShell(), SWT.POP_UP);
        ActionMenuItem closeCurrent = new ActionMenuItem(menu, SWT.POP_UP);
        closeCurrent.setText("&Close Tab");
        closeCurrent.applyBlankImage();
        closeCurrent.addSelectionListener(new CloseTabAdapter(this, ctabitem));
        ActionMenuItem closeOthers = new ActionMenuItem(menu, SWT.POP_UP);
        closeOthers.setText("Close &Other Tabs");
        closeOthers.applyBlankImage();
        closeOthers.addSelectionListener(new CloseOtherTabsAdapter(this, ctabitem));
        // Needs at least two tabs in the clicked tab's folder; with one tab the item is greyed
        // out.
        closeOthers.setEnabled(ctabitem.getFolder().getItemCount() > 1);
        ActionMenuItem closeLeft = new ActionMenuItem(menu, SWT.POP_UP);
        closeLeft.setText("Close Tabs to the &Left");
        closeLeft.applyBlankImage();
        closeLeft.addSelectionListener(new CloseLeftTabsAdapter(this, ctabitem));
        // Close Left and Close Right are enabled only when TabUtils finds at least one closable
        // tab on that side.
        closeLeft.setEnabled(TabUtils.getCloseableTabsToLeft(ctabitem).size() > 0);
        ActionMenuItem closeRight = new ActionMenuItem(menu, SWT.POP_UP);
        closeRight.setText("Close Tabs to the &Right");
        closeRight.applyBlankImage();
        closeRight.addSelectionListener(new CloseRightTabsAdapter(this, ctabitem));
        closeRight.setEnabled(TabUtils.getCloseableTabsToRight(ctabitem).size() > 0);
        ActionMenuItem closeAll = new ActionMenuItem(menu, SWT.POP_UP);
        closeAll.setText("Close &All Tabs");
        closeAll.applyBlankImage();
        closeAll.addSelectionListener(new CloseAllTabsAdapter(this));
        // Close All and both split items need at least two tabs in this listener's folder.
        closeAll.setEnabled(folder.getItemCount() > 1);

        new MenuItem(menu, SWT.SEPARATOR);
        MenuItem splitVertical = new ActionMenuItem(menu, SWT.POP_UP);
        splitVertical.setText("Split &Vertically");
        splitVertical.setImage(ImageCache.getImage("/t3/utils/fc/16x16/application_tile_horizontal.png"));
        splitVertical.addSelectionListener(new SplitVerticalAdapter(this, ctabitem));
        if (folder.getItemCount() < 2) {
            splitVertical.setEnabled(false);
        }
        MenuItem splitHorizontal = new ActionMenuItem(menu, SWT.POP_UP);
        splitHorizontal.setText("Split &Horizontally");
        splitHorizontal.setImage(ImageCache.getImage("/t3/utils/fc/16x16/application_tile_vertical.png"));
        splitHorizontal.addSelectionListener(new SplitHorizontalAdapter(this, ctabitem));
        if (folder.getItemCount() < 2) {
            splitHorizontal.setEnabled(false);
        }
        ActionMenuItem undock = new ActionMenuItem(menu, SWT.POP_UP);
        undock.setText("Undock");
        undock.applyBlankImage();
        undock.addSelectionListener(new UndockAdapter(this, ctabitem));
        // For a lone item Undock depends on undockable; e.g. countItems 1 with undockable false
        // disables it, countItems 2 enables it.
        undock.setEnabled(group.countItems() > 1 || undockable);

        new MenuItem(menu, SWT.SEPARATOR);

        MenuItem moveToFront = new ActionMenuItem(menu, SWT.POP_UP);
        moveToFront.setText("&Move Tab to the Front");
        moveToFront.setImage(ImageCache.getImage("/t3/utils/blank-16x16.png"));
        moveToFront.addSelectionListener(new MoveToFrontAdapter(this, ctabitem));

        new MenuItem(menu, SWT.SEPARATOR);
        // Rename is listed only for tabs created as renamable.
        if (ctabitem.isRenamable()) {
            MenuItem rename = new ActionMenuItem(menu, SWT.POP_UP);
            rename.setText("Re&name Tab...");
            rename.setImage(ImageCache.getImage("/t3/utils/blank-16x16.png"));
            rename.addSelectionListener(new RenameTabAdapter(this, menu, ctabitem));
        }
        // The colour menu applies its choice through setTabBackground, which also redraws the
        // folder; the supplier yields the folder's foreground, or null once the folder is gone.
        ColorMenus.createColorMenu(menu, ctabitem::setTabBackground, () -> {
            if (ctabitem != null && !SwtUtils.isNullOrDisposed(ctabitem.getFolder())) {
                return ctabitem.getFolder().getForeground();
            }
            return null;
        });
        // A new menu is built for every event and this listener keeps no reference to it.
        SwtUtils.showContextMenu(menu);
    }

}
