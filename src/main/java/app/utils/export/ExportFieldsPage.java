/*
 * Lets the user pick and order the fields to export while a background schema scan keeps finding
 * more. Scan results arrive through onSchema, and the scanner also calls setPaused, setCancelled
 * and the two wait methods. A monitor thread ticks at least every monitorWaitMillis and posts a
 * redraw to the UI thread once at start and then at most once per schema delivered by onSchema.
 * refreshDiscoveredFields copies the schema into the left tree and seeds the right list. The
 * button, key and menu actions then edit chosenFields, which validate requires to be non-empty and
 * getChosenFields hands out as a copy.
 */
package app.utils.export;

import com.google.common.base.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.OperatingSystem;
import app.utils.docsview.DocumentContentProvider;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.scan.SchemaScanListener;
import t3.utils.scan.ScanCallback;
import t3.utils.settings.PropertyStore;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.wizard.BasePage;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Wizard page with two trees: fields found by the schema scan on the left, and the ordered fields
 * to export on the right. It also acts as the scanner's listener and callback. Scanner state is
 * guarded by scanIdle, and schema and redraw state by the lock returned from getLock.
 */
public class ExportFieldsPage extends BasePage implements SchemaScanListener, ScanCallback {

    /**
     * This is the ordered right-hand list and the input of chosenViewer, so edits to it show only
     * after a viewer refresh.
     */
    final UniqueFieldList chosenFields = new UniqueFieldList();
    /**
     * This is the left tree's input. refreshDiscoveredFields empties and refills this same list
     * under the schema lock, because the viewer keeps a reference to the list object.
     */
    private final java.util.ArrayList<DocumentNode> discoveredFields = new ArrayList<>();

    /**
     * These are field paths restored by setChosenFieldNames. rebuildChosenFields turns each path
     * into the schema node with that path, or into a new UNKNOWN node.
     */
    private final List<String> chosenFieldNames = new ArrayList<>();

    protected Text manualFieldInput;
    protected Label discoveredFieldsLabel;
    protected org.eclipse.swt.widgets.Tree discoveredTree = null;
    protected TreeViewer discoveredViewer = null;
    protected org.eclipse.swt.widgets.Tree chosenTree;
    protected TreeViewer chosenViewer;

    /**
     * Holds the last value passed to setPaused, and sets refreshItem's enabled state when the
     * section is built.
     */
    protected boolean scanEnabled = false;
    protected ToolItem refreshItem;
    protected MenuItem scanMenuItem;
    protected MenuItem stopScanMenuItem;

    /**
     * Only the dispose worker sets this. awaitResume returns it so that the scanner can end.
     */
    protected boolean scanStopped = false;
    /**
     * waitUntilResumable keeps waiting while this is false.
     */
    protected boolean scanResumable = true;

    /**
     * Serves both as the idle flag and as the monitor that scanner threads wait on. True means no
     * scan is running, and setScanIdle(false) notifies the waiters.
     */
    private final AtomicBoolean scanIdle = new AtomicBoolean(true);

    private NamedThread monitorThread = null;
    /**
     * Upper bound, in milliseconds, for each monitor wait on the schema lock.
     */
    private static final int monitorWaitMillis = 450;
    /**
     * Holds the latest schema, which onSchema replaces whole under the schema lock. It starts
     * empty, so the trees have an input before any scan result arrives.
     */
    protected RootDocument schemaDocument = new RootDocument();
    /**
     * Guarded by the schema lock. The monitor sets it when it posts a redraw and onSchema clears
     * it, so after one redraw the monitor idles until a new schema arrives.
     */
    private boolean updatePending = false;
    private Label scanLabel;
    private String[] scanFrames = {
        "Scanning",
        "Scanning.",
        "Scanning..",
        "Scanning...",
        "Scanning....",};
    /**
     * Starts on the last frame, so the first tick computes (4 + 1) % 5 = 0 and shows the first
     * frame.
     */
    private int frameIndex = scanFrames.length - 1;
    /**
     * Applied to chosenFields at the end of each refreshDiscoveredFields call; the sort menu only
     * replaces this value.
     */
    private FieldSortOrder sortOrder = FieldSortOrder.ALPHABETICAL_CASE_SENSITIVE;

    public ExportFieldsPage(PropertyStore store) {
        super("Choose the Fields You Want to Export", store);
    }

    /**
     * Needs createContent to have run, because it refreshes chosenViewer. It replaces the current
     * chosen list with the named fields, matched against the current schema.
     */
    public final void setChosenFieldNames(List<String> fields) {
        chosenFieldNames.clear();
        chosenFieldNames.addAll(fields);

        rebuildChosenFields();
        chosenViewer.refresh();
    }

    @Override
    protected LayoutBuilder createLayout() {
        return LayoutBuilder.newCompactBuilder()
                .setColumnCount(2)
                .setMakeColumnsEqualWidth(true)
                .setMargins(10, 10);
    }

    /**
     * Builds a two-column page with discovered fields on the left, chosen fields on the right and
     * manual entry below; the page starts marked complete.
     */
    @Override
    protected void createContent(Composite panel) {
        GridDataBuilder gridData = GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .setHints(600, 300);

        panel.setLayoutData(gridData.create());

        panel.addPaintListener(new PaintOnce(this, panel));
        // The monitor is stopped first, then scanner threads are released. Setting scanStopped and
        // a non-idle state makes awaitResume return true and lets waitUntilResumable leave its wait loop.
        // This is done on a separate thread because setScanIdle holds the scanIdle lock while it
        // waits in syncExec for the UI thread. Taking that lock on the UI thread here could
        // deadlock.
        panel.addDisposeListener(event -> {
            //first stop the discovered fields monitor
            stopMonitorThread();
            // then stop the scanner thread
            NamedThread worker = new NamedThread(() -> {
                synchronized (scanIdle) {
                    scanStopped = true;
                    scanIdle.set(false); // should break from scan loop
                    scanIdle.notifyAll();
                }
            }, "App::ExportFields::stop SchemaScanner");
            worker.start();
        });

        // discovered fields (left side)
        Composite leftPanel = new Composite(panel, SWT.NONE);
        GridLayout leftLayout = LayoutBuilder.newCompactBuilder()
                .setColumnCount(2)
                .create();
        leftPanel.setLayout(leftLayout);
        leftPanel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, true)
                .setAlignment(SWT.FILL, SWT.FILL)
                .create()
        );
        createDiscoveredFieldsSection(leftPanel);
        createDiscoveredTreePane(leftPanel);

        // chosen fields (right side)
        Composite rightPanel = new Composite(panel, SWT.NONE);
        GridLayout rightLayout = LayoutBuilder.newCompactBuilder()
                .setColumnCount(2)
                .create();
        rightPanel.setLayout(rightLayout);
        GridData rightData = GridDataBuilder.newFilledBuilder()
                .setGrab(true, true)
                .setAlignment(SWT.FILL, SWT.FILL)
                .create();
        rightPanel.setLayoutData(rightData);
        createChosenFieldsSection(rightPanel);
        createChosenTreePane(rightPanel);

        // bottom spanning text line
        createManualFieldInput(panel);

        setPageComplete(true);
    }

    private void createDiscoveredFieldsSection(Composite parentPanel) {

        Composite labelPanel = createSectionComposite(parentPanel);

        discoveredFieldsLabel = new Label(labelPanel, SWT.NONE);

        discoveredFieldsLabel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create()
        );

        discoveredFieldsLabel.setText("Discovered Fields:");

        Composite scanNotesPanel = new org.eclipse.swt.widgets.Composite(labelPanel, SWT.NONE);

        GridLayout scanNotesLayout = LayoutBuilder.newCompactBuilder()
                .setColumnCount(3)
                .create();
        scanNotesPanel.setLayout(scanNotesLayout);

        GridData scanNotesData = GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.END, SWT.FILL)
                .setGrab(true, false)
                .create();
        scanNotesPanel.setLayoutData(scanNotesData);

        scanLabel = new org.eclipse.swt.widgets.Label(scanNotesPanel, SWT.NONE);

        // Shows the last frame and stays hidden until setScanIdle(false) makes it visible.
        scanLabel.setText(scanFrames[frameIndex]);
        scanLabel.setVisible(false);

        // Popup menu for re-scans
        Menu manualPopup = new Menu(this.getShell(), SWT.POP_UP);
        scanMenuItem = new MenuItem(manualPopup, SWT.PUSH);
        scanMenuItem
                .setText("Scan for more fields. \nThis action will progressively scan the whole collection");
        scanMenuItem.addSelectionListener(new StartScanAction(this));
        // Start is offered only while idle and Stop only while scanning; setScanIdle keeps both
        // items in step afterwards.
        scanMenuItem.setEnabled(scanIdle.get());

        // special separator item
        new MenuItem(manualPopup, SWT.SEPARATOR);

        stopScanMenuItem = new MenuItem(manualPopup, SWT.PUSH);
        stopScanMenuItem.setText("Stop scan");
        stopScanMenuItem.addSelectionListener(new StopScanAction(this));
        stopScanMenuItem.setEnabled(!scanIdle.get());

        ToolBar buttonBar = new ToolBar(scanNotesPanel, SWT.FLAT);

        // button to refresh fields
        refreshItem = new ToolItem(buttonBar, SWT.PUSH);
        refreshItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refreshItem
                .addSelectionListener(new DropdownMenuAction(this, buttonBar, manualPopup));
        // Enabled only after setPaused(true), which sets scanEnabled and updates this item.
        refreshItem.setEnabled(scanEnabled);
        // The hidden chevron still takes the third grid column, because GridLayout keeps space for
        // invisible controls.
        Label chevron = new Label(scanNotesPanel, SWT.PUSH);
        chevron.setText("   >   ");

        chevron.setVisible(false);

        // The invisible spacer fills the second column of the parent's two-column grid, so the
        // pane created next starts a new row.
        addSpacer(parentPanel);
    }

    private void createChosenFieldsSection(Composite parent) {

        Composite labelPanel = createSectionComposite(parent);

        Label chosenLabel = new Label(labelPanel, SWT.NONE);
        chosenLabel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        chosenLabel.setText("Chosen Fields:");

        ToolBar sortBar = new ToolBar(labelPanel, SWT.NONE);
        sortBar.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.END, SWT.FILL)
                .setGrab(false, false)
                .create());

        ToolItem sortDropdown = new ToolItem(sortBar, SWT.DROP_DOWN);
        sortDropdown.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/sort_tz.png"));

        SortOrderMenu sortMenu = new SortOrderMenu(this, labelPanel.getShell());

        // The listener only stores the chosen order. It takes effect at the next
        // refreshDiscoveredFields call, not at once.
        sortMenu.addListener(selection -> sortOrder = selection);

        sortDropdown.addSelectionListener(sortMenu);

        addSpacer(parent);
    }

    /**
     * Creates a full-width, two-column row that holds a section label and its tools.
     */
    private Composite createSectionComposite(Composite parent) {
        Composite pane = new Composite(parent, SWT.NONE);

        pane.setLayout(LayoutBuilder.newCompactBuilder()
                .setColumnCount(2)
                .create());

        pane.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        return pane;
    }

    private void addSpacer(Composite parent) {
        // invisible label used as a spacer
        Label spacer = new Label(parent, SWT.NONE);
        spacer.setText(" ");

        spacer.setVisible(false);
    }

    protected Composite createDiscoveredTreePane(Composite parent) {
        Composite pane = new Composite(parent, SWT.NONE);
        pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        GridLayout gridLayout = LayoutBuilder.newCompactBuilder()
                .setColumnCount(2)
                .create();

        pane.setLayout(gridLayout);

        Composite treePanel = new Composite(pane, SWT.NONE);
        treePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        discoveredTree = new org.eclipse.swt.widgets.Tree(treePanel, SWT.MULTI
                | SWT.H_SCROLL
                | SWT.V_SCROLL
                | SWT.BORDER
                | SWT.FULL_SELECTION);
        discoveredTree.setLinesVisible(!OperatingSystem.isWindows());

        TreeColumn nameColumn = new TreeColumn(discoveredTree, SWT.NONE);
        nameColumn.setText("Fields");

        TreeColumnLayout columnLayout = new TreeColumnLayout();
        columnLayout.setColumnData(nameColumn,
                new ColumnWeightData(20));
        treePanel.setLayout(columnLayout);

        discoveredViewer = new TreeViewer(discoveredTree);
        TreeViewerColumn nameViewerColumn = new TreeViewerColumn(discoveredViewer, nameColumn);

        DocumentContentProvider contentProvider = new DocumentContentProvider();
        contentProvider.setShowRawFields(true);
        discoveredViewer.setContentProvider(contentProvider);
        // The viewer is bound to the list object itself, which is why refreshes change
        // discoveredFields in place instead of replacing it.
        discoveredViewer.setInput(discoveredFields);

        nameViewerColumn.setLabelProvider(new FieldLabelProvider(this));
        discoveredTree.addMouseListener(new DoubleClickHandler(this));
        discoveredTree.addKeyListener(new EnterKeyHandler(this));
        discoveredTree.setFocus();

        // add field buttons
        Composite buttonPane = new Composite(pane, SWT.NONE);
        buttonPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
        buttonPane.setLayout(PopupUtils.createGridLayout(1));

        Button addFieldButton = new Button(buttonPane, SWT.PUSH);
        addFieldButton.setText(" > ");
        addFieldButton.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false));
        addFieldButton.addSelectionListener(new AddSelectedFieldsAction(this));

        Button addFieldsButton = new Button(buttonPane, SWT.PUSH);
        addFieldsButton.setText(">>");
        addFieldsButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        addFieldsButton.addSelectionListener(new AddFieldsMenuAction(this, addFieldsButton));

        return pane;
    }

    protected Composite createChosenTreePane(Composite parent) {

        Composite pane = new Composite(parent, SWT.NONE);
        int rowSpan = 3;

        // Spans three grid rows, matching the three-row span of the button pane created below.
        pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));

        chosenTree = new Tree(pane, SWT.MULTI
                | SWT.H_SCROLL
                | SWT.V_SCROLL
                | SWT.BORDER
                | SWT.FULL_SELECTION);
        chosenTree.setHeaderVisible(false); // hide header row
        if (OperatingSystem.isWindows()) {
            chosenTree.setLinesVisible(false);
        } else {
            chosenTree.setLinesVisible(true);
        }
        chosenTree.addKeyListener(new DeleteAndSelectAllKeys(this));

        TreeColumn nameColumn = new TreeColumn(chosenTree, SWT.NONE);
        nameColumn.setText("Field");

        TreeColumnLayout columnLayout = new TreeColumnLayout();
        columnLayout.setColumnData(nameColumn,
                new ColumnWeightData(20));
        pane.setLayout(columnLayout);

        chosenViewer = new TreeViewer(chosenTree);
        new TreeViewerColumn(chosenViewer, nameColumn);

        chosenViewer.setLabelProvider(new NameLabelProvider(this));
        chosenViewer.setContentProvider(new CollectionTreeContent(this));
        //data
        chosenViewer.setInput(chosenFields);

        // create up/down/delete buttons
        Composite buttonPane = new Composite(parent, SWT.NONE);
        // This pane is added to parent rather than pane, so it becomes the grid column beside the
        // tree; pane's TreeColumnLayout lays out only the tree.
        buttonPane.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setSpan(1, 3)
                .setAlignment(SWT.FILL, SWT.CENTER)
                .create());

        GridLayout manualLayout = LayoutBuilder.newCompactBuilder()
                .setColumnCount(1)
                .create();
        buttonPane.setLayout(manualLayout);

        Button moveFieldUpButton = new Button(buttonPane, SWT.PUSH);
        moveFieldUpButton.setText("\u2191"); // sets the up arrow unicode for 'move up'
        moveFieldUpButton.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.BOTTOM)
                .setGrab(false, true)
                .create());
        moveFieldUpButton.addSelectionListener(new MoveFieldUpAction(this));

        Button removeFieldButton = new Button(buttonPane, SWT.PUSH);
        removeFieldButton.setText(" \u2715 "); // sets the X unicode for 'remove field'
        removeFieldButton.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(false, false)
                .create());
        removeFieldButton.addSelectionListener(new DeleteAction(this));

        Button moveFieldDownButton = new Button(buttonPane, SWT.PUSH);
        moveFieldDownButton.setText("\u2193"); // sets the down arrow unicode for 'move down'
        moveFieldDownButton.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setGrab(false, false)
                .create());
        moveFieldDownButton.addSelectionListener(new MoveFieldDownAction(this));

        return pane;
    }

    private void createManualFieldInput(Composite parent) {
        Composite input = new Composite(parent, SWT.NONE);
        input.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .setSpan(3, 1).create());

        // The 16-pixel top margin separates this row from the trees above it.
        input.setLayout(LayoutBuilder.newCompactBuilder()
                .setColumnCount(3)
                .setExtendedMargins(0, 0, 16, 0)
                .setMargins(0, 0)
                .create());

        Label label = new Label(input, SWT.NONE);
        label.setText("Add a field manually: ");

        manualFieldInput = new Text(input, SWT.BORDER);
        manualFieldInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        manualFieldInput.addKeyListener(new SubmitKeyHandler(this));

        Button button = new Button(input, SWT.PUSH);
        button.setText("Add");
        button.addSelectionListener(new SubmitAction(this));
    }

    protected void onScanStarted() {
        setScanIdle(false); //wake up monitor
    }

    protected void onScanStopped() {
        setScanIdle(true); // putting monitor on pause
    }

    /**
     * Sets the flag and wakes waiting scanner threads only when a scan starts. It then blocks
     * until the UI thread has updated the menu items and the scan label, and going idle also
     * redraws the fields once.
     */
    protected void setScanIdle(boolean idle) {
        synchronized (scanIdle) {
            scanIdle.set(idle);
            if (!idle) {
                scanIdle.notifyAll();
            }

            Display.getDefault().syncExec(() -> {
                if (idle) {
                    refreshDiscoveredFields();
                }
                scanMenuItem.setEnabled(idle);
                stopScanMenuItem.setEnabled(!idle);
                scanLabel.setVisible(!idle);
            });
        }
    }

    @Override
    public void refresh() {
        // Passing true also updates the labels of elements already shown, not just the structure.
        chosenViewer.refresh(true);
        discoveredViewer.refresh(true);
    }

    /**
     * Adds the field typed into the manual input to the chosen fields.
     */
    final void addManualField() {
        // Input that is only whitespace is ignored; any other input is used exactly as typed,
        // without trimming.
        if (manualFieldInput.getText().trim().isEmpty()) {
            return; // ignore empty input
        }
        DocumentNode field = newFieldDefinition(manualFieldInput.getText());
        // A field already present is not added again, but it is still selected below.
        chosenFields.addIfAbsent(field);

        chosenViewer.refresh();
        // Selects the field and scrolls it into view.
        chosenViewer.setSelection(new StructuredSelection(field), true);

    }

    /**
     * Manual fields have no scan data, so their type is UNKNOWN.
     */
    private DocumentNode newFieldDefinition(String fieldName) {
        DocumentNode field = new DocumentNode(fieldName, FieldType.UNKNOWN);
        return field;
    }

    @Override
    public String validate() {
        if (chosenFields.size() == 0) {
            return "At least one field must be included";
        }
        return super.validate();
    }

    /**
     * Adds the selected left-tree rows to the chosen list in selection order, skipping rows whose
     * data is not a DocumentNode and fields already present.
     */
    final void addSelectedDiscoveredFields() {

        TreeItem[] item = discoveredTree.getSelection(); // get the discoveredTree selection objects
        if (item == null
                || item.length == 0) // if nothing is selected, there is nothing to do
        {
            return;
        }

        for (TreeItem core : item)
        {
            if (core.getData() instanceof DocumentNode field) {
                chosenFields.addIfAbsent(field);
            }
        }

        chosenViewer.refresh(true);
    }

    /**
     * Adds the fields from collectFields, limited to top-level fields when topLevelOnly is true.
     */
    final void addSchemaFields(boolean topLevelOnly) {
        chosenFields.addAll(schemaDocument.collectFields(topLevelOnly));
        chosenViewer.refresh();
    }

    final void addAllDiscoveredFields() {
        // Takes the fields straight from schemaDocument, not from the left tree's list.
        chosenFields.addAll(schemaDocument.getFields());
        chosenViewer.refresh();
    }

    /**
     * Removes each selected row's data object from the list, then refreshes once.
     */
    final void removeSelectedChosenFields() {
        for (TreeItem item : chosenTree.getSelection()) {
            chosenFields.remove(item.getData());
        }

        chosenViewer.refresh();
    }

    /**
     * Returns the index of the first selected row in chosenFields, or -1 when nothing is selected;
     * with several rows selected only the first is moved.
     */
    private int getSelectionIndex() {
        TreeItem[] item = chosenTree.getSelection();
        if (item == null || item.length == 0) {
            return -1;
        }
        DocumentNode selected = (DocumentNode) item[0].getData();
        return chosenFields.indexOf(selected);
    }

    final void moveChosenUp() {
        // The viewer is refreshed only when moveUp reports a change.
        if (chosenFields.moveUp(getSelectionIndex())) {
            chosenViewer.refresh();
        }
    }

    final void moveChosenDown() {
        if (chosenFields.moveDown(getSelectionIndex())) {
            chosenViewer.refresh();
        }
    }

    public Collection<DocumentNode> getChosenFields() {
        // Returns a new list, so callers cannot change chosenFields through it.
        return new ArrayList<>(chosenFields);
    }

    /**
     * Interrupts the monitor without joining it, so the monitor may still be finishing a tick when
     * this returns. Errors are logged, not thrown.
     */
    protected void stopMonitorThread() {
        try {
            if (monitorThread != null
                    && monitorThread.isAlive()) {
                monitorThread.interrupt();
            }
        } catch (Throwable t) {
            Logger.error(t, "Error while stopping monitor thread");
        }
    }

    final void startMonitorThread() {
        // An old monitor is interrupted but not joined, so for a short time two monitors may run.
        // They take turns on the schema lock.
        if (monitorThread != null
                && monitorThread.isAlive()) { //stop monitor thread if already running
            stopMonitorThread();
        }
        monitorThread = new NamedThread(() -> {
            Logger.debug("{0} thread start", monitorThread.getName());
            // This flag is local to each monitor thread. It stays true from posting a redraw until
            // the UI thread has run it, so no tick queues a second redraw.
            AtomicBoolean redrawPending = new AtomicBoolean(false);
            // wait releases the schema lock between ticks, so onSchema and refreshDiscoveredFields
            // can take it. Each tick lasts at most monitorWaitMillis.
            synchronized (getLock()) {
                while (true) {
                    // Example: onSchema sets updatePending to false, the next tick finds
                    // redrawPending false, posts one redraw and sets updatePending to true, and
                    // later ticks post nothing until onSchema runs again.
                    if (updatePending == false
                            && redrawPending.compareAndSet(false, true)) {
                        updatePending = true;
                        Display.getDefault().asyncExec(() -> {
                            try {
                                // The label step is skipped once the page is disposed;
                                // refreshDiscoveredFields checks its own tree.
                                if (!scanLabel.isDisposed()) {
                                    frameIndex = (frameIndex + 1) % scanFrames.length;
                                    scanLabel.setText(scanFrames[frameIndex]);
                                }
                                refreshDiscoveredFields();
                            } finally {
                                // Cleared in finally so that one failing refresh does not block
                                // every later redraw.
                                redrawPending.set(false);
                            }
                        });
                    }
                    try {
                        getLock().wait(monitorWaitMillis);
                    } catch (InterruptedException ex) {
                        Logger.debug("{0} was interrupted while wait()'ing on the lock. Stopping...", monitorThread.getName());
                        // Posts one last refresh so the tree shows the schema as it stood when the
                        // monitor stopped.
                        Display.getDefault().asyncExec(this::refreshDiscoveredFields); //final update
                        break; //stop monitoring schema updates
                    }
                    // Catches an interrupt that arrives after wait has returned normally; this
                    // path ends without the final refresh.
                    if (monitorThread.isInterrupted()) {
                        break;
                    }
                }
            }
        }, "ExportFields::monitorSchemaUpdates");//monitorSchemaUpdates Thread
        monitorThread.start();
    }

    /**
     * Runs on the UI thread and does nothing once the tree is disposed. Under the schema lock it
     * copies the schema fields into the left tree. It fills the chosen list only when that list is
     * empty, and then re-applies sortOrder on every call.
     */
    final void refreshDiscoveredFields() {
        if (discoveredTree == null || discoveredTree.isDisposed()) {
            return;
        }
        synchronized (getLock()) {
            discoveredFields.clear();
            discoveredFields.addAll(Arrays.asList(schemaDocument.getFieldArray()));

            if (chosenFields.isEmpty()) {
                // The saved field names are tried first; the top-level default below applies only
                // if they yield nothing.
                rebuildChosenFields();
            }
            if (chosenFields.isEmpty()) { // still
                // default to the top-level fields
                List<DocumentNode> topLevelOnly = schemaDocument.collectFields(true);
                chosenFields.addAll(topLevelOnly);
            }

            // Example: with no saved names and an empty list, the top-level schema fields are
            // taken and then ordered by sortOrder against the schema's field order.
            sortOrder.sortChosenFields(schemaDocument.getFieldOrder(), chosenFields);
        }
        refresh();
    }

    /**
     * Clears the list, then adds one entry per saved path in saved order. Example: names [a, x]
     * with only a in the schema give a's schema node followed by a new UNKNOWN node x.
     */
    private void rebuildChosenFields() {
        chosenFields.clear();
        // Collectors.toMap throws IllegalStateException if two collected fields share a path.
        Map<String, DocumentNode> fields = schemaDocument.collectFields(false).stream()
                .collect(Collectors.toMap(DocumentNode::getPath, Functions.identity()));
        for (String path : chosenFieldNames) {
            if (fields.containsKey(path)) {
                chosenFields.addIfAbsent(fields.get(path));
            } else { // must be manually added field
                chosenFields.addIfAbsent(newFieldDefinition(path));
            }
        }
    }

    @Override
    public void schemaScanDone(RootDocument schema, boolean cancelled) {
        // A cancelled scan is logged as an error, but its schema is still applied.
        if (cancelled) {
            Logger.error("Some error has occurred.\nschemaDocument={0}", new Object[]{schema});
        }
        onSchema(schema);
    }

    @Override
    public void setPaused(boolean paused) {
        this.scanEnabled = paused;
        Display.getDefault().syncExec(() -> {
            if (!refreshItem.isDisposed()) {
                refreshItem.setEnabled(paused);
            }
        });
    }

    @Override
    public void setCancelled(boolean cancelled) {
        stopMonitorThread();
        Display.getDefault().syncExec(() -> {
            if (!scanLabel.isDisposed()) {
                scanLabel.setVisible(false);
            }
        });
    }

    /**
     * Blocks the scanner until the next wakeup when the scan is idle and not stopped. Returns
     * whether the scan has been stopped: true ends the scan, unlike waitUntilResumable, where
     * true lets it run.
     */
    @Override
    public boolean awaitResume() throws InterruptedException {
        // Uses a single wait with no loop, so any notifyAll on scanIdle releases it, from
        // setScanIdle(false) or the dispose worker. An interruption is passed on to the caller.
        if (scanStopped == false
                && scanIdle.get()) {
            synchronized (scanIdle) {
                scanIdle.wait();
            }
        }
        return scanStopped;
    }

    @Override
    public boolean waitUntilResumable() {
        // Loops until a scan is running and resuming is allowed. Interrupts are swallowed and the
        // wait starts again, so only a change of state ends it.
        synchronized (scanIdle) {
            while (scanIdle.get() || !scanResumable) {
                try {
                    scanIdle.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        return scanResumable;
    }

    @Override
    public void onSchema(final RootDocument schema) {
        // Swaps the schema and clears updatePending under the schema lock, so the monitor posts a
        // redraw on its next tick.
        synchronized (getLock()) {
            this.schemaDocument = schema;
            this.updatePending = false;
        }
    }
    /**
     * The schema lock guards schemaDocument, updatePending and the tree refill, and the monitor
     * waits on it.
     */
    private final Object lock = new Object();

    @Override
    public final Object getLock() {
        return lock;
    }

}
