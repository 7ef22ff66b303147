/*
 * Final-field bundle of drag-source settings: allowed operation bits, transfer types and the
 * listener to attach.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;

class DragConfig {
	public final int operations;
	public final Transfer[] transfers;
	public final DragSourceAdapter dragListener;

	public DragConfig(int operations, Transfer[] transfers, DragSourceAdapter dragListener) {
		this.operations = operations;
		this.transfers = transfers;
		this.dragListener = dragListener;
	}
	
}
