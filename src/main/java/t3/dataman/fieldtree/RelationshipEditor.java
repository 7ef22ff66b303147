/*
 * Builds the SWT editor for a join between a parent dataset and a child table, backed by a
 * JoinModel created from the JoinSpec. The join is either entered by hand, with parent and child
 * pickers and an editable table of column-pair conditions, or loaded from one of the spec's
 * foreign keys. Each picker, radio button and condition button changes the model first, then calls
 * updateControls to bring the widgets in line with it, then passes the model to changeListener.
 * updateControls enables, hides and selects controls from model state. It also drops foreign-key
 * mode when the model's key is not among the offered keys.
 */
package t3.dataman.fieldtree;

import com.google.common.collect.Lists;
import com.google.common.collect.Streams;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

import db.veltavio.ForeignKey;
import app.utils.LambdaUtils;
import t3.utils.gui.ImageCache;
import t3.utils.gui.ListPanel;
import t3.utils.docexport.ColumnPair;
import t3.utils.docexport.ColumnRef;
import t3.utils.docexport.Dataset;
import t3.utils.ui.SwtUtils;

class RelationshipEditor extends Composite {
  /**
   * Shared with the listeners and the label and editing providers, which read and change it
   * directly. Its conditions list is the viewer's input.
   */
  final JoinModel model;

  Button manualModeButton;
  Button foreignKeyModeButton;

  private Composite foreignKeyPanel;
  /**
   * Remains null when the spec has no foreign keys, since no combo is created in that case.
   */
  ListPanel<ForeignKey> foreignKeyCombo;
  private ListPanel<Dataset> parentTableCombo;
  private DatasetPicker childTableCombo;
  private Button addConditionButton;
  private Button removeConditionButton;

  TableViewer conditionsViewer;

  /**
   * Never null: it starts as a no-op, and setChangeListener replaces null with a no-op.
   */
  Consumer changeListener = LambdaUtils.noOpConsumer ();

  public RelationshipEditor (Composite parent, int style, JoinSpec joinSpec) {
    super (parent, style);
    this.model = new JoinModel (joinSpec);

    setLayout (GridLayoutFactory.swtDefaults ().create ());

    Composite modeButtonPanel = new Composite (this, 0);
    modeButtonPanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    modeButtonPanel.setLayout (GridLayoutFactory.swtDefaults ().numColumns (2).equalWidth (true).create ());

    manualModeButton = new Button (modeButtonPanel, SWT.RADIO);
    manualModeButton.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    manualModeButton.setText ("Specify relationship manually");
    manualModeButton.addSelectionListener (new ManualModeListener (this));

    foreignKeyModeButton = new Button (modeButtonPanel, SWT.RADIO);
    foreignKeyModeButton.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    foreignKeyModeButton.setText ("Get relationship from foreign key");
    foreignKeyModeButton.addSelectionListener (new UseForeignKeyListener (this, joinSpec));
    // Foreign-key mode cannot be chosen when the spec offers no foreign keys.
    foreignKeyModeButton.setEnabled (!joinSpec.foreignKeys.isEmpty ());

    foreignKeyPanel = new Composite (this, 0);
    foreignKeyPanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    foreignKeyPanel.setLayout (GridLayoutFactory.swtDefaults ().numColumns (2).create ());
    // With no keys, the panel shows only a message spanning both grid columns; otherwise it holds
    // a label and the key combo.
    if (joinSpec.foreignKeys.isEmpty ()) {
      Label label = new Label (foreignKeyPanel, 0);
      label.setLayoutData (GridDataFactory.fillDefaults ().span (2, 1).align (SWT.BEGINNING, SWT.CENTER).create ());
      label.setText ("No foreign keys have been found");
    } else {
      Label label = new Label (foreignKeyPanel, 0);
      label.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.BEGINNING, SWT.CENTER).create ());
      label.setText ("Foreign key:");

      foreignKeyCombo = new ListPanel<> (foreignKeyPanel, joinSpec.foreignKeys, ForeignKey::describe);
      foreignKeyCombo.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.BEGINNING, SWT.CENTER).create ());
      // Choosing a key hands it to model.loadForeignKey, then the widgets are resynced and the
      // listener notified.
      foreignKeyCombo.setOnSelect ((fk) -> {
        model.loadForeignKey (joinSpec, fk);
        updateControls (model);
        changeListener.accept (model);
      });
    }

    Composite parentPanel = new Composite (this, 0);
    parentPanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    parentPanel.setLayout (GridLayoutFactory.swtDefaults ().numColumns (2).create ());

    Composite parentTablePanel = new Composite (parentPanel, 0);
    parentTablePanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    parentTablePanel.setLayout (GridLayoutFactory.swtDefaults ().numColumns (2).create ());

    Composite childPanel = new Composite (parentPanel, 0);
    childPanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    childPanel.setLayout (GridLayoutFactory.swtDefaults ().numColumns (2).create ());

    Label label = new Label (parentTablePanel, 0);
    label.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.BEGINNING, SWT.CENTER).create ());
    label.setText ("Parent dataset:");

    parentTableCombo = new ListPanel<> (parentTablePanel, joinSpec.tables, model.leftDataset, Dataset::getName);
    parentTableCombo.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.FILL, SWT.CENTER).grab (true, false).create ());
    // Changing either side of the join resets the conditions before the controls are redrawn.
    parentTableCombo.setOnSelect ((dataset) -> {
      model.leftDataset = dataset;
      model.resetConditions ();
      updateControls (model);
      changeListener.accept (model);
    });

    Label childLabel = new Label (childPanel, 0);
    childLabel.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.BEGINNING, SWT.CENTER).create ());
    childLabel.setText ("Child table:");

    childTableCombo = new DatasetPicker (childPanel, joinSpec.schemas, model.rightTable, joinSpec.selectedSupplier);
    childTableCombo.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.FILL, SWT.CENTER).grab (true, false).create ());
    childTableCombo.setOnSelect ((tableName) -> {
      // The picker hands back an untyped value, which is cast to the table-name type stored in the
      // model.
      model.rightTable = (db.veltavio.TableName) tableName;
      model.resetConditions ();
      updateControls (model);
      changeListener.accept (model);
    });

    Composite conditionsPanel = new Composite (this, 0);
    conditionsPanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, false).create ());
    conditionsPanel.setLayout (GridLayoutFactory.swtDefaults ().numColumns (3).create ());

    Label onLabel = new Label (conditionsPanel, 0);
    onLabel.setLayoutData (GridDataFactory.fillDefaults ().create ());
    onLabel.setText ("On");

    Composite tablePanel = new Composite (conditionsPanel, 0);
    // minSize keeps the conditions area at least 100 pixels high.
    tablePanel.setLayoutData (GridDataFactory.fillDefaults ().grab (true, true).minSize (SWT.DEFAULT, 100).create ());

    conditionsViewer = new TableViewer (tablePanel, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
    conditionsViewer.getTable ().setHeaderVisible (false);
    conditionsViewer.getTable ().setLinesVisible (false);

    TableViewerColumn leftColumn = new TableViewerColumn (conditionsViewer, 0);
    // The left and right columns get editing support; the operator column between them only shows
    // a label.
    leftColumn.setLabelProvider (new LeftColumnLabelProvider (this));
    leftColumn.setEditingSupport (new LeftColumnEditingSupport (this, conditionsViewer, joinSpec));

    TableViewerColumn operatorColumn = new TableViewerColumn (conditionsViewer, 0);
    operatorColumn.setLabelProvider (new OperatorLabelProvider (this));

    TableViewerColumn rightColumn = new TableViewerColumn (conditionsViewer, 0);
    rightColumn.setLabelProvider (new RightColumnLabelProvider (this));
    rightColumn.setEditingSupport (new RightColumnEditingSupport (this, conditionsViewer, joinSpec));

		TableColumnLayout layout = new TableColumnLayout ();
    layout.setColumnData (leftColumn.getColumn (), new ColumnWeightData (1));
    // Weight 0 gives the operator column no share of spare width, so the spare width is split
    // equally between the left and right columns.
    layout.setColumnData (operatorColumn.getColumn (), new ColumnWeightData (0));
    layout.setColumnData (rightColumn.getColumn (), new ColumnWeightData (1));
    tablePanel.setLayout (layout);

    // The input is the model's live conditions list, turned into an array on each refresh.
    // In-place changes to the list therefore appear after conditionsViewer.refresh.
    conditionsViewer.setContentProvider ((IStructuredContentProvider) (o) -> ((List) o).toArray ());

    Table table = conditionsViewer.getTable ();
    Menu menu = new Menu (table);
    table.setMenu (menu);
    menu.addMenuListener (new PopupMenuListener (this, menu));

    // Pad the measured width of each row
    int extraWidth = 8;
    // This listener is registered only for MeasureItem, so the switch has a single case. Each
    // measured row gets 8 more pixels of width.
    conditionsViewer.getTable ().addListener (SWT.MeasureItem, (event) -> {
      switch (event.type) {
        case SWT.MeasureItem:
          event.width += extraWidth;
          break;
      }
    });

    Composite buttonPanel = new Composite (conditionsPanel, 0);
    buttonPanel.setLayoutData (GridDataFactory.fillDefaults ().create ());
    buttonPanel.setLayout (GridLayoutFactory.swtDefaults ().create ());

    addConditionButton = new Button (buttonPanel, SWT.PUSH);
    addConditionButton.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.CENTER, SWT.BEGINNING).create ());
    addConditionButton.setImage (ImageCache.getImage ("/t3/utils/fc/16x16/add_gt.png"));
    addConditionButton.setToolTipText ("Add a join condition");
    addConditionButton.addSelectionListener (new AddConditionListener (this));

    removeConditionButton = new Button (buttonPanel, SWT.PUSH);
    removeConditionButton.setLayoutData (GridDataFactory.fillDefaults ().align (SWT.CENTER, SWT.BEGINNING).create ());
    removeConditionButton.setImage (ImageCache.getImage ("/t3/utils/fc/16x16/delete_gt.png"));
    removeConditionButton.setToolTipText ("Remove selected condition(s)");
    removeConditionButton.addSelectionListener (new RemoveConditionListener (this));

    conditionsViewer.getTable ().pack ();
    // The table is packed before the input is set. The first updateControls call then sets the
    // radio buttons, pickers and enabled states from the initial model.
    conditionsViewer.setInput (model.conditions);

    updateControls (model);
  }

  /**
   * Removes the selected rows from model.conditions. Indices are removed highest first so earlier
   * removals don't shift later ones: a selection of [1, 3] removes 3, then 1. Out-of-range indices
   * are skipped. If the removal empties the list, a blank ColumnPair(null, null) is added back, so
   * the table keeps one row to edit.
   */
  final void removeSelectedConditions () {
    List<Integer> indices = Arrays.stream (conditionsViewer.getTable ().getSelectionIndices ())
        .boxed ().collect (Collectors.toList ());
    indices.sort (Comparator.reverseOrder ());

    boolean changed = false;
    for (int index : indices) {
      if (index >= 0 && index < model.conditions.size ()) {
        model.conditions.remove (index);
        changed = true;
      }
    }

    if (changed) {
      if (model.conditions.isEmpty ()) {
        model.conditions.add (new ColumnPair (null, null));
      }

      updateControls (model);
      changeListener.accept (model);
    }
  }

  /**
   * Disposes the old items before adding the single remove item, so repeated calls don't stack
   * duplicate entries.
   */
  final void fillContextMenu (Menu menu) {
    for (MenuItem item : menu.getItems ()) {
      item.dispose ();
    }

    MenuItem item = new MenuItem (menu, SWT.NONE);
    item.setText ("Remove selected condition(s)");
    item.addSelectionListener (new RemoveConditionMenuListener (this));
  }

  JoinModel getModel () {
    return model;
  }

  void setChangeListener (Consumer changeListener) {
    // defaultIfNull turns a null argument into a no-op, so handlers can call accept without a null
    // check.
    this.changeListener = (Consumer) ObjectUtils.defaultIfNull (changeListener, LambdaUtils.noOpConsumer ());
  }

  final void updateControls (JoinModel model) {
    // Foreign-key mode with a key that is missing from the combo, or with no combo at all, falls
    // back to manual mode with the key cleared. Foreign-key mode with a null key is kept.
    if (model.useForeignKey) {
      if (model.foreignKey != null) {
        if (foreignKeyCombo == null || !foreignKeyCombo.getOptions ().contains (model.foreignKey)) {
          model.useForeignKey = false;
          model.foreignKey = null;
        }
      }
    }

    manualModeButton.setSelection (!model.useForeignKey);
    foreignKeyModeButton.setSelection (model.useForeignKey);

    // After the check above, a non-null key in foreign-key mode is known to be among the combo's
    // options.
    if (model.useForeignKey && model.foreignKey != null) {
      foreignKeyCombo.select (model.foreignKey);
    }

    parentTableCombo.select (model.leftDataset);
    childTableCombo.select (model.rightTable);

    // The viewer is refreshed only while its table exists and has not been disposed.
    if (conditionsViewer != null && !SwtUtils.isNullOrDisposed (conditionsViewer.getTable ())) {
      conditionsViewer.refresh ();
    }

    // The key panel is visible only in foreign-key mode. In that mode the manual pickers and the
    // condition buttons are disabled.
    foreignKeyPanel.setVisible (model.useForeignKey);

    parentTableCombo.setEnabled (!model.useForeignKey);
    childTableCombo.setEnabled (!model.useForeignKey);
    addConditionButton.setEnabled (!model.useForeignKey);
    removeConditionButton.setEnabled (!model.useForeignKey);
  }

  /**
   * Returns two refs for one key, one per direction: pk table to fk table with pk-to-fk column
   * pairs, then the reverse. For pk columns [id] and fk columns [ownerId], the pairs are (id,
   * ownerId) and then (ownerId, id).
   */
  static List<ForeignKeyRef> buildDefaultConditions (ForeignKey foreignKey) {
    return Lists.newArrayList (
        new ForeignKeyRef (foreignKey.getPkTable (), foreignKey.getFkTable (),
            zipToPairs (foreignKey.getPkColumns (), foreignKey.getFkColumns ())),
        new ForeignKeyRef (foreignKey.getFkTable (), foreignKey.getPkTable (),
            zipToPairs (foreignKey.getFkColumns (), foreignKey.getPkColumns ()))
    );
  }

  /**
   * Pairs elements by position. Streams.zip stops at the shorter list, so any surplus columns in
   * the longer list are dropped.
   */
  private static List<ColumnPair> zipToPairs (List<String> list1, List<String> list2) {
    return Streams.zip (list1.stream (), list2.stream (), ColumnPair::new)
        .collect (Collectors.toList ());
  }
}
