/*
 * On a folder selection, moves that folder to the front of the owner's recent list, most recent
 * first, then refreshes the active view.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class SelectionRecorder extends SelectionAdapter {
	final Shell shell;
	final DockAreaRegistry owner;

	SelectionRecorder(DockAreaRegistry ta, Shell shell){
		owner = ta;
		this.shell = shell;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e){
		DragTabFolder item = ((DragTabFolder)e.widget);
		
		// Only folders of the shell given at construction are recorded.
		if (item.getShell() == shell) {
			owner.recentItems.remove( item );
			owner.recentItems.add( 0, item );
		}
		
		owner.selectionChanged();
	}
};
