/*
 * Supplies drag data for the connection table. When a drag needs its data, the viewer's current
 * selection is reduced to its connection entries and their ids are joined with newlines. That text
 * becomes the event data only when the requested type is plain text.
 */
package app.utils.connman;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class ConnectionDragSource extends DragSourceAdapter {

	final TopConnectionsWizardPage page;
	final TableViewer viewer;

	ConnectionDragSource(TopConnectionsWizardPage page, TableViewer viewer) {
		this.page = page;
		this.viewer = viewer;
	}
	
	public void dragSetData(DragSourceEvent event) {
		final IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		var ids = Arrays.stream(selection.toArray())
				.filter(MongoConnectionInfo.class::isInstance)
				.map(MongoConnectionInfo.class::cast)
				.map(c -> c.getId().toString())
				.collect(Collectors.joining("\n"));
		
		if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = ids;
		}
	}
}
