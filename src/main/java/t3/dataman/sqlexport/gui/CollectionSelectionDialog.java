/*
 * Shows a tree whose single root is a node for the given Mongo connection, and lets the user pick
 * one or more collection nodes from it. On every selection change, and once from initContents,
 * updateSelection rebuilds selectedCollections from the collection nodes in the current selection.
 * It also enables the OK button only while that list is non-empty. Double-clicking a collection
 * node runs the same update and then closes the dialog through okPressed; double-clicking any
 * other expandable node just expands it. Callers read getSelectedCollections after the dialog
 * closes.
 */
package t3.dataman.sqlexport.gui;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.NavigatorContentProvider;
import t3.utils.navigator.NodeLabelProvider;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class CollectionSelectionDialog extends BaseDialog {

	private MongoConnection connection;
	private Tree tree;
	private TreeViewer treeViewer;
	/**
	 * Rebuilt on each updateSelection and null before the first one runs; selected nodes that are
	 * not collection nodes are dropped, so a selection holding only database nodes gives an empty
	 * list.
	 */
	private List<CollectionRef> selectedCollections;


	public CollectionSelectionDialog(Shell parent, MongoConnection connection) {
		super(parent);

		this.connection = connection;
	}

	/**
	 * Returns the list from the latest updateSelection, so after OK it reflects the selection at
	 * the moment OK was pressed or the double-click happened.
	 */
	public List<CollectionRef> getSelectedCollections() {
		return selectedCollections;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText("Select a Collection");
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(
			GridDataBuilder
				.swtDefaults()
				.hint(500, 300).align(4, 4).grab(true, true).
				create());
		
		container.setLayout(
			LayoutBuilder
				.swtDefaults()
				.numColumns(2)
				.extendedMargins(8, 8, 15, 0).
				create());

		Label labl = new Label(container, SWT.NONE);
		labl.setText("Please select a collection:");
		labl.setLayoutData(
			GridDataBuilder
			.swtDefaults()
			.align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(true, false)
			.create());

		createTree(container);

		// A one-element list makes the connection node the only top-level item; the content
		// provider supplies its databases and collections below it.
		treeViewer.setInput(Collections.singletonList(new ConnectionNode(connection)));
		treeViewer.refresh();

		treeViewer.addSelectionChangedListener(e -> updateSelection(false));
		
		return container;
	}

	protected void createTree(Composite container) {
		// SWT.MULTI lets several collections be selected at once, which is why the result is a
		// list rather than a single reference.
		tree = new Tree(container, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		tree.setLayoutData(
			GridDataBuilder
				.swtDefaults()
				.align(4,4).grab(true, true).span(2, 1).
				create());
		
		treeViewer = new TreeViewer(tree);
		NavigatorContentProvider contentProvider = new NavigatorContentProvider(treeViewer, tree.getDisplay());
		treeViewer.setContentProvider(contentProvider);

		NodeLabelProvider labelProvider = new NodeLabelProvider();
		treeViewer.setLabelProvider(labelProvider);

		// Expands two levels when the input is set, so the connection node opens showing its
		// children without a click.
		treeViewer.setAutoExpandLevel(2);

		treeViewer.addSelectionChangedListener(e -> updateSelection(false));
		
		treeViewer.addDoubleClickListener(e -> {
			IStructuredSelection sel = (IStructuredSelection) e.getSelection();
			if(sel == null || sel.isEmpty()) {
				return ;
			}
			
			Object firstElement = sel.getFirstElement();
			if(firstElement instanceof CollectionNode) {
				// A collection node is selected here, so the rebuilt list is non-empty and
				// updateSelection(true) reaches okPressed.
				updateSelection(true);
			} else if(treeViewer.isExpandable(firstElement)) {
				treeViewer.setExpandedState(firstElement, true);
			}
		});
	}

	@Override
	protected void initContents() {
		// Sets the starting OK state from the selection; with nothing selected the list is empty
		// and OK is disabled.
		updateSelection(false);
	}

	protected void updateSelection(boolean closeAfter) {
		IStructuredSelection selection = (IStructuredSelection)treeViewer.getStructuredSelection();
		List<?> elements = selection.toList();
		// For example, a selection of one database node and two collection nodes yields two
		// CollectionRefs, in selection order.
		selectedCollections = elements
			.stream()
			.filter(CollectionNode.class::isInstance)
			.map(CollectionNode.class::cast)
			.map(node -> new CollectionRef(this, node.getDatabaseName(), node.getName()))
			.collect(Collectors.toList());

		if(selectedCollections.isEmpty()) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			if(closeAfter) {
				okPressed();
			}
		}
	}
}
