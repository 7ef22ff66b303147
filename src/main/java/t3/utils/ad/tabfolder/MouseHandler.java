/*
 * Reacts to mouse clicks on the tabs of one folder: a middle click closes a tab, and a double
 * click calls toggleConnections when the welcome tab is shown.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

import t3.dataman.actions.AppWindow;
import t3.utils.ui.SwtUtils;

class MouseHandler extends MouseAdapter {
	final DragTabFolder folder;
	final DockAreaRegistry owner;
	
	MouseHandler(DockAreaRegistry ta, DragTabFolder cf) {
		owner = ta;
		this.folder = cf;
	}

	// middle click closes the tab
	public void mouseDown(MouseEvent e) {
		// Button 2 is the middle button; tabs that hide their close button, like the welcome tab,
		// and tabs not yet loaded stay open.
		if (e.button == 2) {
			Point click = new Point(e.x, e.y);
			ClosableTab tabItem = folder.getTabAt(click);
			if (tabItem != null && tabItem.getShowClose() == true && SwtUtils.isTabLoaded(tabItem)) {
				tabItem.dispose();
			}
		}
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (owner.isWelcomeShown() == false) return;
		
		Point click = new Point(e.x, e.y);
		ClosableTab tabItem = folder.getTabAt(click);
		if (tabItem != null) {
			AppWindow.getInstance().toggleConnections();
		}
	}

};
