/*
 * Builds the migration setup panel: the source SQL connection row, the target MongoDB connection
 * selector, a toolbar with a help link, and a checkbox table that lists the import units from the
 * page's import configuration. Most of its state lives on the shared SqlToMongoTab: the
 * constructor creates the content area, source panel, import button and unit viewer and stores
 * them there, so they must exist before the page's other methods touch them. Column label
 * providers, editing supports, menu, key and drag listeners each receive this panel and the page,
 * and reach the units through the page's unitViewer and selectedUnits(). Each edit writes to an
 * ImportUnit, then refreshes the viewer and the page title.
 */
package t3.dataman.fieldtree;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import t3.utils.export.connection.ConnectionPanel;
import t3.utils.export.bsonimport.ConnectionSelector;
import t3.utils.gui.ActivationStrategy;
import t3.utils.gui.ImageCache;
import t3.utils.docexport.ImportUnit;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

class ImportUnitsPanel extends Composite {
    final SqlToMongoTab migrationPage;
    /**
     * Units captured when a drag starts and reset to null when it finishes, so they travel here
     * rather than in the placeholder text payload; null whenever no drag from this table is
     * running.
     */
    List draggedUnits;

    /**
     * Builds the panel's three stacked rows: connections, toolbar, and the unit table.
     */
    public ImportUnitsPanel(SqlToMongoTab migrationPage, Composite parent, int style) {
        super(parent, style);
        this.migrationPage = migrationPage;

        setLayout(LayoutBuilder.fillDefaults().create());

        var subComposite1 = new Composite(this, SWT.NONE);
        subComposite1.setLayoutData(GridDataBuilder.defaults().grab(true, false).create());
        subComposite1.setLayout(LayoutBuilder.fillDefaults().margins(0, 0, 5, 0).create());

        // The page keeps this reference, so the source panel and target selector below are created
        // inside a composite the page itself can reach.
        this.migrationPage.contentArea = new Composite(subComposite1, SWT.NONE);
        this.migrationPage.contentArea.setLayoutData(GridDataBuilder.defaults().grab(true, true).create());
        this.migrationPage.contentArea.setLayout(LayoutBuilder.swtDefaults().margin(0).numColumns(2).create());

        var sourceLabel = new Label(this.migrationPage.contentArea, SWT.NONE);
        sourceLabel.setText("Source SQL connection:");
        sourceLabel.setLayoutData(GridDataBuilder.defaults().align(1, SWT.CENTER).create());

        var sourceToMongoContent = this.migrationPage.contentArea;
        // Connect and disconnect events from the source panel go to SourceConnectionListener,
        // which attaches or drops the SQL connection on the page.
        this.migrationPage.sourcePanel = new ConnectionPanel(sourceToMongoContent, new SourceConnectionListener(this, this.migrationPage));
        this.migrationPage.sourcePanel.setLayoutData(GridDataBuilder.defaults().grab(true, true).align(4, SWT.CENTER).create());
        this.migrationPage.sourcePanel.showConnectPanel();

        var rightHandContainer = new Composite(this.migrationPage.contentArea, SWT.NONE);
        rightHandContainer.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
        rightHandContainer.setLayoutData(GridDataBuilder.defaults().span(2, 1).grab(true, true).align(4, 4).create());

        var targetConnectionPanel = ConnectionSelector.createWithLabel(rightHandContainer, "Target MongoDB connection", true);
        // Mirrors the selected target into the import configuration; clearing the selection stores
        // a null id rather than leaving the old one behind.
        targetConnectionPanel.addConnectionListener((Consumer<MongoConnection>) selectedConnection -> {
            if (selectedConnection == null) {
                this.migrationPage.importConfig.setTargetConnectionId(null);
            } else {
                this.migrationPage.importConfig.setTargetConnectionId(selectedConnection.getId());
            }
        });
        // Restores a target connection already saved in the configuration; with no saved id the
        // selector keeps its default state.
        if (this.migrationPage.importConfig.getTargetConnectionId() != null) {
            targetConnectionPanel.selectConnection(this.migrationPage.importConfig.getTargetConnectionId());
        }

        var unitsAreaToolbarContainer = new Composite(this, SWT.NONE);
        unitsAreaToolbarContainer.setLayoutData(GridDataBuilder.defaults().grab(true, false).create());
        unitsAreaToolbarContainer.setLayout(LayoutBuilder.fillDefaults().numColumns(2).spacing(0, 0).create());

        var unitsAreaToolbar = new ToolBar(unitsAreaToolbarContainer, SWT.RIGHT);
        unitsAreaToolbar.setLayoutData(GridDataBuilder.defaults().create());
        unitsAreaToolbar.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());

        this.migrationPage.importToolItem = new ToolItem(unitsAreaToolbar, SWT.PUSH);
        this.migrationPage.importToolItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/add_gt.png"));
        this.migrationPage.importToolItem.setText("Add import units");
        this.migrationPage.importToolItem.setToolTipText("Add import units");
        this.migrationPage.importToolItem.addSelectionListener(new AddImportUnitsListener(this, migrationPage));
        // Adding units needs a source SQL connection, so the button starts enabled only if the
        // page already has one when the panel is built.
        this.migrationPage.importToolItem.setEnabled(this.migrationPage.sqlConnection != null);

        var mappingsToolItem = new ToolItem(unitsAreaToolbar, SWT.PUSH);
        mappingsToolItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/pencil.png"));
        mappingsToolItem.setText("Mappings");
        mappingsToolItem.setToolTipText("Edit relationship mappings");
        mappingsToolItem.addSelectionListener(new OpenUnitTabsListener(this, migrationPage));
        // Mappings and Remove act on the selected units; nothing is selected yet, so both start
        // disabled and the selection listener below turns them on.
        mappingsToolItem.setEnabled(false);

        var removeToolItem = new ToolItem(unitsAreaToolbar, SWT.PUSH);
        removeToolItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/delete_gt.png"));
        removeToolItem.setText("Remove");
        removeToolItem.setToolTipText("Remove import unit(s)");
        removeToolItem.addSelectionListener(new RemoveUnitsListener(this, migrationPage));
        removeToolItem.setEnabled(false);

        SwtUtils.addSpacerItem(unitsAreaToolbar, 16);

        var migrationCallToActionLabel = new Link(unitsAreaToolbarContainer, SWT.NONE);
        migrationCallToActionLabel.setLayoutData(GridDataBuilder.defaults().align(1, SWT.CENTER).indent(OperatingSystem.isMac() ? 0 : 6, OperatingSystem.isMac() ? 2 : 0).create());
        migrationCallToActionLabel.setText("<a>How to set up the migration</a>");
        migrationCallToActionLabel.addSelectionListener(new MigrationHelpLinkListener(this, migrationPage));

        var configurationTableContainer = new Composite(this, SWT.NONE);
        configurationTableContainer.setLayoutData(GridDataBuilder.defaults().grab(true, true).create());

        // CHECK supplies the include checkboxes the CheckboxTableViewer drives, and MULTI allows
        // the multi-row selection that the menu, toolbar and drag code read through
        // selectedUnits().
        var table = new Table(configurationTableContainer, SWT.CHECK | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        this.migrationPage.unitViewer = new CheckboxTableViewer(table);
        table.setHeaderVisible(true);
        if (OperatingSystem.isWindows()) {
            table.setLinesVisible(false);
        } else {
            table.setLinesVisible(true);
        }

        this.migrationPage.unitViewer.setCheckStateProvider(new NodeCheckStateProvider(this, migrationPage));
        // A checkbox click writes the included flag straight to the unit; the refresh redraws the
        // row and refreshTitle lets the page title follow the change.
        this.migrationPage.unitViewer.addCheckStateListener((e) -> {
            var unit = (ImportUnit) e.getElement();
            unit.setIncluded(e.getChecked());
            this.migrationPage.unitViewer.refresh();
            this.migrationPage.refreshTitle();
        });

        var tableColumnSourceTableName = new TableColumn(table, SWT.NONE);
        tableColumnSourceTableName.setText("Source table");
        var col0Layout = new TableViewerColumn(this.migrationPage.unitViewer, tableColumnSourceTableName);
        col0Layout.setLabelProvider(new SourceTableLabelProvider(this, migrationPage));

        var tableColumnOutputTableName = new TableColumn(table, SWT.NONE);
        tableColumnOutputTableName.setText("Target database");
        var col1Layout = new TableViewerColumn(this.migrationPage.unitViewer, tableColumnOutputTableName);
        col1Layout.setLabelProvider(new TargetDatabaseLabelProvider(this, migrationPage));

        var tableColumnOutputDescription = new TableColumn(table, SWT.NONE);
        tableColumnOutputDescription.setText("Target collection");
        var col2Layout = new TableViewerColumn(this.migrationPage.unitViewer, tableColumnOutputDescription);
        col2Layout.setLabelProvider(new TargetCollectionLabelProvider(this, migrationPage));

        var tableColumnRunCreation = new TableColumn(table, SWT.NONE);
        tableColumnRunCreation.setText("Insertion mode");
        var col3Layout = new TableViewerColumn(this.migrationPage.unitViewer, tableColumnRunCreation);
        col3Layout.setLabelProvider(new InsertionModeLabelProvider(this, migrationPage));

        // Four equal weights share the container width evenly, so an 800 px container gives each
        // column 200 px. TableColumnLayout is set on the table's parent composite, which JFace
        // requires.
        var columnLayout = new TableColumnLayout();
        columnLayout.setColumnData(tableColumnSourceTableName, new ColumnWeightData(1));
        columnLayout.setColumnData(tableColumnOutputTableName, new ColumnWeightData(1));
        columnLayout.setColumnData(tableColumnOutputDescription, new ColumnWeightData(1));
        columnLayout.setColumnData(tableColumnRunCreation, new ColumnWeightData(1));
        configurationTableContainer.setLayout(columnLayout);

        // The first column has no inline editor: MappingsEditingSupport opens the unit tabs
        // instead, while the other three edit the database, collection and insertion mode in
        // place.
        col0Layout.setEditingSupport(new MappingsEditingSupport(this, this.migrationPage.unitViewer, migrationPage));
        col1Layout.setEditingSupport(new TargetDatabaseEditingSupport(this, this.migrationPage.unitViewer, migrationPage));
        col2Layout.setEditingSupport(new TargetCollectionEditingSupport(this, this.migrationPage.unitViewer, migrationPage));
        col3Layout.setEditingSupport(new InsertionModeEditingSupport(this, this.migrationPage.unitViewer, migrationPage));

        // Editors open through the shared ActivationStrategy; TABBING_VERTICAL makes Tab move the
        // editor to the same column in the next row.
        TableViewerEditor.create(this.migrationPage.unitViewer,
                new ActivationStrategy(this.migrationPage.unitViewer),
                ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK
        | ColumnViewerEditor.TABBING_VERTICAL);

        this.migrationPage.unitViewer.getTable().setHeaderVisible(true);
        this.migrationPage.unitViewer.getTable().setLinesVisible(false);
        // The viewer input must be a List; each refresh turns it into an array, so changes to the
        // configuration's unit list show up after refresh().
        this.migrationPage.unitViewer.setContentProvider((IStructuredContentProvider)inputElement -> {
            List<Object> rows = (List<Object>)inputElement;
            return rows.toArray();
        });
        // The input is set after the content and label providers, because JFace needs a content
        // provider in place before setInput.
        this.migrationPage.unitViewer.setInput(this.migrationPage.importConfig.getUnits());

        var contextMenu = new Menu(table);
        table.setMenu(contextMenu);
        // The menu is left empty here and filled by UnitsMenuListener each time it opens, so its
        // items always match the current selection.
        contextMenu.addMenuListener(new UnitsMenuListener(this, migrationPage, contextMenu));

        // Both buttons follow the selection: any selected row enables them, an empty selection
        // disables them again.
        this.migrationPage.unitViewer.addSelectionChangedListener((SelectionChangedEvent event) -> {
            mappingsToolItem.setEnabled(!this.migrationPage.selectedUnits().isEmpty());
            removeToolItem.setEnabled(!this.migrationPage.selectedUnits().isEmpty());
        });

        this.migrationPage.unitViewer.getTable().addKeyListener(new UnitsDeleteKeyListener(this, migrationPage));

        // Drag and drop is added last, after the viewer has its input and providers.
        addDragAndDropSupport();
    }

    /**
     * Registers the table as both the drag source and the drop target for move operations, so
     * units can be reordered within the same table.
     */
    private void addDragAndDropSupport() {
        // Text is the only transfer type; the real units are passed through draggedUnits, not
        // through the transferred data.
        var transfers = new Transfer[] {
                TextTransfer.getInstance()
        };

        this.migrationPage.unitViewer.addDragSupport(DND.DROP_MOVE,
                transfers,
                new UnitsDragListener(this));

        // TableDropAdapter receives this panel, which lets it reach draggedUnits when a drop
        // lands.
        this.migrationPage.unitViewer.addDropSupport(DND.DROP_MOVE,
                transfers,
                new TableDropAdapter(this, this.migrationPage.unitViewer));
    }
}
