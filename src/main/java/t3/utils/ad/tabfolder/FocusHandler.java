/*
 * When a folder gains focus, asks the owner to refresh the active control if it is a
 * ViewLifecycle.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusHandler extends FocusAdapter {
	final DockAreaRegistry owner;
	
	FocusHandler(DockAreaRegistry ta){
		owner = ta;
	}
	
	@Override
	public void focusGained(FocusEvent e){
		owner.selectionChanged();
	}
};
