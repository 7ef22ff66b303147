/*
 * Builds a two-pane dialog for picking fields and putting them in order: a tree of fields
 * discovered in a RootDocument on the left, an ordered list of chosen fields on the right, and a
 * text row for typing a field name. Small listener classes in this package call the
 * package-private methods here. Each of those methods edits the shared chosenFields list and then
 * hands it to chosenViewer again as input so the tree redraws. The discovered tree gets its input
 * in initContents, and again from setDocument once the widgets exist. Callers may seed the list by
 * name with setChosenFields and read the outcome from getChosenFields.
 */
package t3.utils.gui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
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
import app.utils.OperatingSystem;
import t3.utils.gui.PopupUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class OrderedFieldChooserDialog extends BaseDialog {

    /**
     * Ordered DocumentNode entries shown in the right-hand tree; it is chosenViewer's input, may
     * hold the same node more than once, and getChosenFields returns this same object.
     */
    protected List chosenFields = new ArrayList();
    /**
     * Source of the discovered fields; when it is null, initContents gives the discovered viewer a
     * null input.
     */
    protected RootDocument document;
    
    protected Text manualFieldText;
    
    protected Label discoveredLabel;
    /**
     * Stays null until createDiscoveredArea runs; setDocument checks this before it touches the
     * viewer.
     */
    protected Tree discoveredTree = null;
    protected TreeViewer discoveredViewer = null;
    
    protected Tree chosenTree;
    protected TreeViewer chosenViewer;
    

    public OrderedFieldChooserDialog(Shell shell, RootDocument document) {
        super(shell);
        setTitle("Choose Fields");
        this.document = document;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        
        // The hints ask for a 600 by 300 area. The grid has two columns and fills row by row, so
        // the call order below matters: both labels go on the first row and the two panes sit side
        // by side under them.
        area.setLayoutData(GridDataBuilder.newBuilder()
              .setAlignment(SWT.FILL, SWT.FILL).setHints(600, 300).setGrab(true, true).create());
        area.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).setMargins(10, 10).create());
        
        createLabels(area);
        createDiscoveredArea(area);
        createChosenArea(area);
        
        // Created last so the manual entry row sits below both panes.
        createManualEntryArea(area);
        
        return area;
    }

    protected void createLabels(Composite parent) {
        discoveredLabel = new Label(parent, SWT.NONE);
        discoveredLabel.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        discoveredLabel.setText("Discovered Fields:");
        Label chosenFieldsLabel = new Label(parent, SWT.NONE);
        chosenFieldsLabel.setText("Chosen Fields:");
    }
    
    protected Composite createDiscoveredArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        area.setLayout(PopupUtils.createGridLayout(2));
        // The tree gets its own holder because TreeColumnLayout must be the layout of a composite
        // whose only child is the tree.
        Composite treeHolder = new Composite(area, SWT.NONE);
        treeHolder.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        discoveredTree = new Tree(treeHolder, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        // Tree lines are hidden on Windows and shown on every other system; the chosen tree below
        // follows the same rule.
        if (OperatingSystem.isWindows()) {
            discoveredTree.setLinesVisible(false);
        }
        else {
            discoveredTree.setLinesVisible(true);
        }

        TreeColumn column = new TreeColumn(discoveredTree, SWT.NONE);
        column.setText("Fields");
        
        TreeColumnLayout layout = new TreeColumnLayout();
        // The only column gets the sole weight, so it takes the holder's full width.
        layout.setColumnData(column, new ColumnWeightData(20));

        treeHolder.setLayout(layout);
        discoveredViewer = new TreeViewer(discoveredTree);
        TreeViewerColumn viewerColumn = new TreeViewerColumn(discoveredViewer, column);

        // Rows come from DocumentContentProvider with raw fields shown, and each row's text comes
        // from DiscoveredFieldLabelProvider.
        DocumentContentProvider provider = new DocumentContentProvider();
        provider.setShowRawFields(true);
        
        discoveredViewer.setContentProvider(provider);
        
        viewerColumn.setLabelProvider(new DiscoveredFieldLabelProvider(this));
        

        discoveredTree.addMouseListener(new DoubleClickAdapter(this));
        discoveredTree.addKeyListener(new DiscoveredTreeKeyAdapter(this));
        discoveredTree.setFocus();

        Composite buttonPanel = new Composite(area, SWT.NONE);
        buttonPanel.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, true).create());
        buttonPanel.setLayout(PopupUtils.createGridLayout(1));

        Button addButton = new Button(buttonPanel, SWT.PUSH);
        addButton.setText(" > ");
        addButton.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.BOTTOM).setGrab(false, false).create());
        addButton.addSelectionListener(new AddSelectedFieldsListener(this));
        
        Button addAllButton = new Button(buttonPanel, SWT.PUSH);
        addAllButton.setText(">>");
        addAllButton.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setGrab(false, false).create());

        addAllButton.addSelectionListener(new AddFieldsMenuListener(this, addAllButton));
        
        return area;
    }

    protected Composite createChosenArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        area.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());

        Composite treeHolder = new Composite(area, SWT.NONE);
        // Spanning three rows lets the up, remove and down buttons stack in the second column
        // beside the tree.
        treeHolder.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 3).setGrab(true, true).create());
        
        chosenTree = new Tree(treeHolder, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        chosenTree.setHeaderVisible(false);
        if (OperatingSystem.isWindows()) {
            chosenTree.setLinesVisible(false);
        }
        else {
            chosenTree.setLinesVisible(true);
        }

        chosenTree.addKeyListener(new DeleteKeyAdapter(this));
        
        TreeColumn column = new TreeColumn(chosenTree, SWT.NONE);
        column.setText("Field");
        
        TreeColumnLayout layout = new TreeColumnLayout();
        layout.setColumnData(column, new ColumnWeightData(20));

        treeHolder.setLayout(layout);
        
        chosenViewer = new TreeViewer(chosenTree);
        new TreeViewerColumn(chosenViewer, column);
        
        chosenViewer.setLabelProvider(new TextLabelProvider(this));
        // The content provider reads the chosenFields list, which is set as input in initContents
        // and again after every edit.
        chosenViewer.setContentProvider(new ListTreeContentProvider(this));
        
        // The up/remove/down buttons sit beside the tree, grouped around its middle
        Button upButton = new Button(area, SWT.PUSH);
        upButton.setText("\u2191");
        upButton.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.BOTTOM).setGrab(false, true).create());
        upButton.addSelectionListener(new MoveUpListener(this));

        Button removeButton = new Button(area, SWT.PUSH);
        removeButton.setText(" \u2715 ");
        removeButton.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        removeButton.addSelectionListener(new RemoveFieldListener(this));

        Button downButton = new Button(area, SWT.PUSH);
        downButton.setText("\u2193");
        downButton.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setGrab(false, true).create());
        downButton.addSelectionListener(new MoveDownListener(this));
        
        
        
        return treeHolder;
    }

    private void createManualEntryArea(Composite parent) {
        Composite row = new Composite(parent, SWT.NONE);
        row.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL).setSpan(3, 1).setGrab(true, false).create());
        row.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(3)
        		.setMargins(0, 0, 16, 0).setMargins(0, 0).create());
        
        new Label(row, SWT.NONE).setText("Add a field manually: ");
        manualFieldText = new Text(row, SWT.BORDER);
        manualFieldText.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        // Enter in this box and the Add button both call addManualField and then clear the box.
        manualFieldText.addKeyListener(new ManualFieldKeyListener(this));
        
        Button addButton = new Button(row, SWT.PUSH);
        addButton.setText("Add");
        
        addButton.addSelectionListener(new AddManualFieldListener(this));
    }

    @Override
    protected void initContents() {
        // A null document gives the discovered tree a null input; refresh(true) also updates the
        // labels of existing items.
        discoveredViewer.setInput(document == null ? null : document.getRoot());
        chosenViewer.setInput(chosenFields);
        chosenViewer.refresh(true);
        discoveredViewer.refresh(true);
    }
    
    /**
     * Blank or whitespace-only text is ignored, but any other text is stored untrimmed, so " id "
     * becomes a field named " id " of FieldType.UNKNOWN. The new node is then selected and
     * scrolled into view. Callers clear the text box afterwards.
     */
    final void addManualField() {
        if (manualFieldText.getText().trim().isEmpty()) {
            return;
        }
        DocumentNode field = new DocumentNode(manualFieldText.getText(), FieldType.UNKNOWN);
        chosenFields.add(field);
        
        chosenViewer.setInput(chosenFields);
        chosenViewer.setSelection(new StructuredSelection(field), true);
    }
    


    /**
     * Only selected discovered items whose data is a DocumentNode are appended, in the order
     * getSelection returns them. Nodes already chosen are not checked for, so they can appear
     * twice.
     */
    final void addSelectedFields() {
        TreeItem[] selection = discoveredTree.getSelection();
        if (selection == null || selection.length == 0) {
            return;
        }
        for (TreeItem item : selection) {
            if (item.getData() instanceof DocumentNode) {
                chosenFields.add((DocumentNode) item.getData());
            }
        }
        chosenViewer.setInput(chosenFields);
        chosenViewer.refresh(true);
    }

    /**
     * Appends whatever document.collectFields returns for the negated flag, so recursive=true
     * passes false. A document must have been set before this is called.
     */
    final void addFieldsFrom(boolean recursive) {

        for (DocumentNode field : document.collectFields(!recursive)) {
            chosenFields.add(field);
        }

        chosenViewer.setInput(chosenFields);
    }

    final void addTopLevelFields() {
        // Appends document.getFields() in its own order, using an unchecked cast to DocumentNode;
        // like addFieldsFrom, it needs a non-null document.
        for (DocumentNode field : (List<DocumentNode>) document.getFields()) {
            chosenFields.add(field);
        }
        chosenViewer.setInput(chosenFields);
    }

    final void removeSelectedFields() {
        // Each selected row removes the first list element equal to its data, so a node chosen
        // twice loses one copy per selected row.
        for (TreeItem item : chosenTree.getSelection()) {
            chosenFields.remove(item.getData());
        }
        chosenViewer.setInput(chosenFields);
    }

    /**
     * Finds the list position of the first selected row by identity, not equals, so with a node
     * chosen twice the earlier position wins. Returns -1 when nothing is selected or the node is
     * not in the list.
     */
    private int getSelectionIndex() {
        TreeItem[] selection = chosenTree.getSelection();
        if (selection == null || selection.length == 0) {
            return -1;
        }
        
        DocumentNode field = (DocumentNode) selection[0].getData();
        for (int i = 0; i < this.chosenFields.size(); i++) {
            if (chosenFields.get(i) == field) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Example: with [a, b, c] and b selected, index 1 is removed, giving [a, c], then b is
     * inserted at 0, giving [b, a, c]. The first row, or no selection, leaves the list unchanged.
     */
    final void moveFieldUp() {
        int selectionIndex = getSelectionIndex();
        if (selectionIndex < 0) {
            return;
        }
        if (selectionIndex == 0) {
            return;
        }
        
        DocumentNode field = (DocumentNode) chosenFields.get(selectionIndex);
        chosenFields.remove(selectionIndex);
        chosenFields.add(selectionIndex - 1, field);
        chosenViewer.setInput(chosenFields);
    }

    /**
     * Mirror of moveFieldUp: with [a, b, c] and b selected, b is removed and reinserted at index
     * 2, giving [a, c, b]. The last row stays put.
     */
    final void moveFieldDown() {
        int selectionIndex = getSelectionIndex();
        if (selectionIndex < 0) {
            return;
        }
        if (selectionIndex == chosenFields.size() - 1) {
            return;
        }
        
        DocumentNode field = (DocumentNode) chosenFields.get(selectionIndex);
        chosenFields.remove(selectionIndex);
        chosenFields.add(selectionIndex + 1, field);
        chosenViewer.setInput(chosenFields);
    }
    
    /**
     * Set the initially chosen fields.
     * 
     * @param fields names of the fields to choose
     */
    public void setChosenFields(List fields) {
        // Clears and refills the same list object rather than replacing it, and issues no
        // setInput, so an open dialog shows the change only after its next edit or initContents.
        // Each element must be a String, and each becomes a new UNKNOWN node that is never
        // identical to a discovered node.
        chosenFields.clear();
        for (String s : (List<String>) fields) {
            chosenFields.add(new DocumentNode(s, FieldType.UNKNOWN));
        }
    }

    /**
     * Set the document whose fields are shown as discovered fields.
     * 
     * @param document document providing all discovered fields
     */
    public void setDocument(RootDocument document) {
        this.document = document;
        // Before the widgets exist, or after they are disposed, only the field is stored, and
        // initContents reads it later.
        if (this.discoveredTree == null || this.discoveredTree.isDisposed()) {
            return;
        }
        
        
        this.discoveredViewer.setInput(document.getRoot());         
    }

    @Override
    protected void createButtonsForButtonBar(Composite composite) {
        // OK is created as the default button and Cancel is not.
        createButton(composite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(composite, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Returns the live list of DocumentNode objects rather than names, so later edits made in the
     * dialog show through it.
     */
    public List getChosenFields() {
        return chosenFields;
    }

}
