package t3.utils.gui;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;

import t3.dataman.notification.NotificationBar;
import t3.dataman.notification.Notifier;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Holds an optional filter bar, a NotificationBar used as focus holder, and a frame whose table a
 * subclass creates in createTableViewer.
 */
public abstract class TableFilterComposite extends Composite {

  private ToolBar toolBar;

  private boolean filterEnabled;
  private boolean toolBarEnabled;

  LegacyControl filterText;

  Label statusLabel;

  protected TableViewer tableViewer;
  public Table table;

  private final String filterHint;

  private Notifier focusHolder;

  /**
   * Default table style; the boolean constructors add SWT.CHECK to it.
   */
  public static final int DEFAULT_STYLE = SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;

  /**
   * Constructor
   * <p>
   * Allow instantiation of the composite with the filter box disabled and/or the tool
   * bar disabled.
   *
   * @param parent         the parent composite
   * @param style          the flags used in the viewer.
   * @param hint           the message shown in the filter box
   * @param filterEnabled  whether the filter box should be hown or not
   * @param toolBarEnabled whether the tool bar should be shown or not
   */
  public TableFilterComposite(Composite parent, int style, String hint, boolean filterEnabled, boolean toolBarEnabled) {
    // The composite itself always gets SWT.NONE; the style argument goes only to
    // createTableViewer.
    super(parent, SWT.NONE);
    setLayout(LayoutBuilder.newCompactBuilder().setMargins(0, 0).create());

    this.filterHint = hint;

    this.filterEnabled = filterEnabled;
    this.toolBarEnabled = toolBarEnabled;

    // Must run before the checks below, since filterText is created here and stays null when the
    // filter is disabled.
    createFilterBar(this);

    focusHolder = new NotificationBar(this, SWT.NONE);

    Composite tableFrame = new Composite(this, SWT.NONE);
    tableFrame.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

    // Subclasses must assign tableViewer and table here and set a structured content provider. The
    // wrapping cast below and the listeners that follow depend on them.
    createTableViewer(tableFrame, style);

    if (!SwtUtils.isNullOrDisposed(filterText)) {
      // Only tables with a filter box get the status-updating provider, which wraps the subclass's
      // provider.
      tableViewer.setContentProvider(new StatusFilteredContentProvider(this, filterText, (IStructuredContentProvider) tableViewer.getContentProvider()));
      // Each change to the filter text refreshes the viewer, which runs the filtering again.
      filterText.addChangeListener(this::refreshTable);
    }

    // Registered on the whole shell. Escape with an active filter clears it and focuses the table,
    // and doit = false cancels that traversal.
    getShell()
        .addTraverseListener(e -> {
          if (e.character == ((char) SWT.ESC) && !SwtUtils.isNullOrDisposed(filterText) && filterText.getUserText().isPresent()) {
            filterText.reset();
            table.setFocus();
            e.doit = false;
          }
        });

    // Ctrl/Cmd+F in the table moves focus to the filter box.
    table.addKeyListener(new FilterFocusKeyListener(this));
  }

  protected void refreshTable() {
    tableViewer.refresh();
  }

  /**
   * Constructor.
   *
   * @param parent parent composite
   * @param style  the flags used in the viewer.
   */
  public TableFilterComposite(Composite parent, int style) {
    this(parent, style, false);
  }

  /**
   * Constructor
   *
   * @param parent         parent composite
   * @param style          the flags used in the viewer.
   * @param toolBarEnabled whether the tool bar should be shown
   */
  public TableFilterComposite(Composite parent, int style, boolean toolBarEnabled) {
    this(parent, style, "Click here to filter connections", true, toolBarEnabled);
  }

  /**
   * Constructor
   *
   * @param parent         parent composite
   * @param style          the flags used in the viewer.
   * @param filterEnabled  whether the filter box should be shown
   * @param toolBarEnabled whether the tool bar should be shown
   */
  public TableFilterComposite(Composite parent, int style, boolean filterEnabled, boolean toolBarEnabled) {
    this(parent, style, "Click here to filter connections", filterEnabled, toolBarEnabled);
  }

  /**
   * Constructor
   *
   * @param parent parent composite
   */
  public TableFilterComposite(Composite parent) {
    this(parent, false);
  }

  /**
   * Constructor
   *
   * @param parent   parent composite
   * @param selector set to true if the table rows should have check boxes
   */
  public TableFilterComposite(Composite parent, boolean selector) {
    this(parent, selector, true, false);
  }

  /**
   * Constructor.
   *
   * @param parent         parent composite
   * @param selection      set to true if the table rows should have check boxes
   * @param filterEnabled  whether the filter box should be shown
   * @param toolBarEnabled whether the tool bar should be shown
   */
  public TableFilterComposite(Composite parent, boolean selection, boolean filterEnabled, boolean toolBarEnabled) {
    this(parent, DEFAULT_STYLE | (selection ? SWT.CHECK : 0), filterEnabled, toolBarEnabled);
  }

  public final LegacyControl getFilterText() {
    return filterText;
  }

  private void createFilterBar(Composite parent) {
    // Column count is 1 for the tool bar plus 2 for filter text and status label. With both
    // enabled that is 3; with neither it is 0.
    int numColumns = 0;
    if (toolBarEnabled)
      numColumns++;
    if (filterEnabled)
      numColumns += 2;

    Composite filterPanel = new Composite(parent, SWT.NONE);
    filterPanel.setLayout(LayoutBuilder.newCompactBuilder()
                              .setExtendedMargins(5, 5, 8, 4)
                              .setColumnCount(numColumns)
                              .create());
    filterPanel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

    if (toolBarEnabled) {
      toolBar = new ToolBar(filterPanel, SWT.RIGHT);
    }

    if (filterEnabled) {
      // Only created when the filter is enabled; everything else tests it with
      // SwtUtils.isNullOrDisposed.
      filterText = new LegacyControl(filterPanel, filterHint);
      filterText.setToolTipText("Filter connections by name or by server.");
      filterText.addKeyListener(new TableFocusKeyListener(this));
      filterText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

      statusLabel = new Label(filterPanel, SWT.NONE);
      // Placeholder until the first filter pass writes the real counts.
      statusLabel.setText("Showing 0 of 0");
    }
  }

  /**
   * Create the table viewer and add the listeners.
   *
   * @param parent the parent composite.
   * @param style  tablw style flags.
   */
  protected abstract void createTableViewer(Composite parent, int style);

  /**
   * Create and register handlers for the Ctrl+A key.
   * <p>
   * The method must be invoked by subclasses after the table has been created.
   *
   * @throws NullPointerException if the table has not been instantiated yet.
   */
  protected void installSelectAllListener() {
    getTable().addKeyListener(new SelectAllKeyListener(this));
  }

  /**
   * Clear the filter box (if not disabled)
   */
  public void clearFilter() {
    // The local and the field hold the same control, because getFilterText is final and returns
    // the field.
    LegacyControl filterText = getFilterText();

    if (!SwtUtils.isNullOrDisposed(this.filterText)) {
      filterText.reset();
    }
  }

  /**
   * Get the table associated with this control.
   */
  public final Table getTable() {
    return table;
  }

  /**
   * Get the table viewer associated with this control.
   */
  public final TableViewer getTableViewer() {
    return tableViewer;
  }

  public ToolBar getToolBar() {
    return toolBar;
  }

  public final Notifier getFocusHolder() {
    return this.focusHolder;
  }
}
