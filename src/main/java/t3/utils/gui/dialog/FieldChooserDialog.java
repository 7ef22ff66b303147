/*
 * Lets the user pick document fields, either by typing a name or by selecting nodes in a tree
 * built from the document model's field array. createDialogArea builds the input and the tree.
 * okPressed turns typed text into a new string-typed node, then adds each selected tree node, and
 * closes the dialog. Enter in the input reaches okPressed through its key listener.
 */
package t3.utils.gui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.docsview.DocumentContentProvider;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

public class FieldChooserDialog extends BaseDialog {
	/**
	 * Grows on each okPressed and is returned directly. A typed name that matches a selected node
	 * yields two entries.
	 */
	protected List<DocumentNode> selectedFields = new ArrayList<>();
	protected final RootDocument documentModel;

	protected Tree fieldTree;
	protected Text fieldNameInput;
	protected Label chooseFieldsLabel, fieldNameLabel;

	public FieldChooserDialog(Shell parentShell, RootDocument documentModel) {
		super( parentShell);
		this.documentModel = documentModel;
		this.setTitle("Choose Field(s)");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// The width hint is 450 pixels and the height is two thirds of the limited shell height.
		GridData containerGridData = GridDataBuilder
			.fillDefaults()
			.align(SWT.FILL, SWT.FILL)
			.grab(true, true)
			.hint(450, SwtUtils.limitHeight(getShell().getSize().y)*2/3)
			.create();

		container.setLayoutData(containerGridData);

		fieldNameLabel = new Label(container, SWT.NONE);
		fieldNameLabel.setText("Enter field name:");

		fieldNameInput = new Text(container, SWT.BORDER);
		fieldNameInput.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		fieldNameInput.addKeyListener(new FieldInputKeyListener(this));

		chooseFieldsLabel = new Label(container, SWT.NONE);
		chooseFieldsLabel.setText("Or choose field(s):");

		Composite tableComp = new Composite(container, SWT.NONE);
		tableComp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		// Multi-selection is always on here, unlike the collection chooser, where it depends on a
		// flag.
		fieldTree = new Tree(tableComp, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		fieldTree.setLinesVisible(true);

		TreeColumn column0 = new TreeColumn(fieldTree, SWT.NONE);
		column0.setText("Fields");

		TreeColumnLayout tableLayout = new TreeColumnLayout();
		tableLayout.setColumnData(column0, new ColumnWeightData(20));

		tableComp.setLayout(tableLayout);

		TreeViewer treeViewer = new TreeViewer(fieldTree);
		TreeViewerColumn viewerColumn = new TreeViewerColumn(treeViewer, column0);

		DocumentContentProvider docContentProvider = new DocumentContentProvider();
		// Fields are listed in sorted order.
		docContentProvider.setShowRawFields(true);
		treeViewer.setContentProvider(docContentProvider);
		viewerColumn.setLabelProvider(new FieldLabelProvider(this));
		treeViewer.setInput(documentModel.getFieldArray());

		fieldTree.addMouseListener(new MouseOkListener(this));
		fieldTree.addKeyListener(new KeyOkListener(this));
		fieldNameInput.setFocus();
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Add", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void okPressed() {
		if (! fieldNameInput.getText().isEmpty()) {
			// A typed name is not looked up in the model, so it always becomes a new STRING node
			// whatever the real field type is.
			selectedFields.add(new DocumentNode(fieldNameInput.getText(), FieldType.STRING));
		}

		TreeItem[] items = fieldTree.getSelection();
		if (items != null && items.length > 0) {
			for (TreeItem item : items) {
				// Tree items whose data is not a DocumentNode are skipped.
				if (item.getData() instanceof DocumentNode) {
					selectedFields.add((DocumentNode)item.getData());
				}
			}
		}

		super.okPressed();
	}

	public List<DocumentNode> getSelectedFields() {
		return selectedFields;
	}
}
