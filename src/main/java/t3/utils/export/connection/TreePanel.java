/*
 * Wraps a JFace TreeViewer around a bordered, scrollable SWT Tree wired to the navigator content
 * and label providers. Double-clicking a node expands it.
 */
package t3.utils.export.connection;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import t3.utils.navigator.NavigatorContentProvider;
import t3.utils.navigator.NodeLabelProvider;
import t3.utils.ui.GridDataBuilder;

public class TreePanel {
	private TreeViewer viewer;

	public TreePanel(Composite composite, boolean multiSelect) {
		buildTree(composite, multiSelect);
	}

	private void buildTree(Composite composite, boolean multiSelect) {
		// multiSelect chooses SWT.MULTI or SWT.SINGLE, and the tree fills and grabs space in its
		// grid layout parent.
		Tree treeWidget = new Tree(composite, (multiSelect ? SWT.MULTI : SWT.SINGLE) | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		treeWidget.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		viewer = new TreeViewer(treeWidget);
		NavigatorContentProvider contentProvider = new NavigatorContentProvider(viewer, treeWidget.getDisplay());
		viewer.setContentProvider(contentProvider);
		NodeLabelProvider labelProvider = new NodeLabelProvider();
		viewer.setLabelProvider(labelProvider);
		// Newly set input is expanded automatically up to auto-expand level 3.
		viewer.setAutoExpandLevel(3);

		// Expands only the first selected element. An empty selection is ignored, and this handler
		// never collapses a node.
		viewer.addDoubleClickListener( event -> {
			IStructuredSelection sel = (IStructuredSelection) event.getSelection();
			if (sel == null || sel.isEmpty()) {
				return;
			}
			viewer.setExpandedState(sel.getFirstElement(), true);
		});
	}

	public TreeViewer getViewer() {
		return this.viewer;
	}
}
