/*
 * Wraps an SWT tree and a JFace viewer that show database and collection nodes in a name column,
 * plus optional "Import as" and source columns. With SWT.CHECK in the style a checkbox viewer is
 * used, and ticking cascades between databases and collections; edits in the "Import as" column
 * rename nodes. Both check changes and renames are reported to registered NodeChangeListeners.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import t3.utils.gui.ActivationStrategy;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import app.utils.TriState;

public final class ImportTreeView extends Composite {

  /**
   * Shared with NameEditingSupport, which notifies these listeners after a rename.
   */
  final List<NodeChangeListener> listeners = new ArrayList<>(1);
  private final Tree tree;
  final TreeViewer viewer;
  private final TreeViewerColumn nameColumn;
  private final TreeViewerColumn importAsColumn;
  private final TreeViewerColumn sourceColumn;
  private final ITreeContentProvider contentProvider = new ImportTreeContentProvider();

  /**
   * Builds a view with the "Import as" column but no source column, then loads the given root
   * nodes.
   */
  public static ImportTreeView create(Composite parent,int style, Collection items) {
    
    ImportTreeView iv = new ImportTreeView(parent,style,true,false);
    iv.setInput(items);
    return iv;
  }

  public ImportTreeView(Composite parent, int style, boolean includeImportAs, boolean includeSource) {
    super(parent,SWT.NONE);
    setLayout(LayoutBuilder.newCompactBuilder()
      .setMargins(5, 5)
      .create()
    );
    tree = new Tree(this,style|SWT.BORDER|SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
    tree.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
    tree.setHeaderVisible(true);
    
    // Checkboxes exist only when the caller passes SWT.CHECK; otherwise no check-state handling is
    // wired up.
    if ((style & SWT.CHECK) != 0) {
      CheckboxTreeViewer ctv = new CheckboxTreeViewer(tree);
      ctv.setCheckStateProvider(new ImportCheckStateProvider(this));
      ctv.addCheckStateListener(this::onCheckStateChanged);
      viewer = ctv;
    } else {
      viewer = new TreeViewer(tree);
    }
    nameColumn = new TreeViewerColumn(viewer, SWT.LEFT);
    importAsColumn = includeImportAs ? new TreeViewerColumn(viewer, SWT.LEFT) : null;
    sourceColumn   = includeSource   ? new TreeViewerColumn(viewer, SWT.LEFT) : null;
    // Runs after every column field is assigned, since it configures those columns and needs the
    // viewer created above.
    setupColumns();
  }
  public void setNameHeader(String nameHeader) {
    nameColumn.getColumn().setText(nameHeader);
  }

  private void setupColumns() {
    viewer.setContentProvider(contentProvider);
    setNameLabelProvider(new ImportNodeLabelProvider());
    nameColumn.getColumn().setWidth(300);
    if(importAsColumn != null){
      setImportAsLabelProvider(new ImportAsLabelProvider());
      importAsColumn.setEditingSupport(new NameEditingSupport(this));
      importAsColumn.getColumn().setText("Import as");
      importAsColumn.getColumn().setWidth(250);
      ColumnViewerToolTipSupport.enableFor(importAsColumn.getViewer());
    }
    if(sourceColumn != null){
      setSourceLabelProvider(new SourceLabelProvider());
      sourceColumn.getColumn().setText("Source");
      sourceColumn.getColumn().setWidth(350);
      ColumnViewerToolTipSupport.enableFor(sourceColumn.getViewer());
    }
    ActivationStrategy was = new ActivationStrategy(viewer);

    TreeViewerEditor.create(viewer, was, 40);
  }
  
  
  
  
  /**
   * A database click copies its new state to every child; a collection click recomputes the parent
   * from all its children. E.g. unticking one of two ticked collections leaves the database
   * MIDDLE, drawn ticked and grayed.
   */
  private void onCheckStateChanged(CheckStateChangedEvent cse) {
    ImportNode element = (ImportNode) cse.getElement();
    // Leaves room for the element plus either its children or its parent, and never less than two.
    List toUpdate = new ArrayList<>(Math.max(2, element.getChildren().size() + 1));
    toUpdate.add(element);
    element.setChecked(TriState.fromBoolean(cse.getChecked()));

    if (element instanceof DatabaseNode) {
      toUpdate.addAll(element.getChildren());
      element.getChildren().forEach((c) -> {
        c.setChecked(element.getChecked());
      });
    } else if (element instanceof CollectionNode) {
      toUpdate.add(element.getParent());
      ((DatabaseNode) element.getParent()).updateCheckFromChildren();
    }

    // Refreshes only the touched rows, since check changes add or remove no nodes.
    viewer.update(toUpdate.toArray(), null);
    // Listeners receive only the clicked node, not the children or parent updated along with it.
    listeners.forEach((l) -> l.nodeDataChanged(element));
  }

  /**
   * Expects a Collection of root nodes, because ImportTreeContentProvider casts the input to one.
   */
  public void setInput(Collection input) {
    viewer.setInput(input);
    viewer.refresh();
  }

  public void expandToLevel(ImportNode node, int level) {
    viewer.expandToLevel(node, level);
  }

  public void expand(ImportNode node) {
    expandToLevel(node, AbstractTreeViewer.ALL_LEVELS);
  }

  public void expandAll() {
    viewer.expandAll();
  }

  public void refresh() {
    viewer.refresh();
  }

  /**
   * Resizes every column to fit its current contents.
   */
  public void packColumns() {
    Stream.of(tree.getColumns()).forEach(c -> {
      c.pack();
    });
  }

  @Override
  public Font getFont() {
    return tree.getFont();
  }
  
  public void addNodeChangeListener(NodeChangeListener listener) {
    listeners.add(listener);
  }
  
  
  /**
   * The null check matters only for the optional columns; the name column is always created.
   */
  public void setNameLabelProvider(ColumnLabelProvider provider) {
    if(nameColumn != null) {
      nameColumn.setLabelProvider(provider);
    }
  }
  
  public void setImportAsLabelProvider(ColumnLabelProvider provider) {
    if(importAsColumn != null) {
      importAsColumn.setLabelProvider(provider);
    }
  }
  
  public void setSourceLabelProvider(ColumnLabelProvider provider) {
    if(sourceColumn != null) {
      sourceColumn.setLabelProvider(provider);
    }
  }

}
