/*
 * On dispose, refreshes the owner's active view and, if the welcome tab is enabled, re-adds it
 * once this shell's folders are all empty.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler implements DisposeListener {
	final boolean welcomeEnabled; 
	final DockAreaRegistry owner;
	
	DisposeHandler(DockAreaRegistry ta, boolean w){
		owner = ta;
		welcomeEnabled = w;
	}
	@Override
	public void widgetDisposed(DisposeEvent e){
		owner.selectionChanged();
		if (welcomeEnabled) {
			owner.ensureWelcomeTab();
		}
	}
}
