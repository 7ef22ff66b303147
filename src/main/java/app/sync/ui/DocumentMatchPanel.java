/*
 * Shows one pair of documents in a side-by-side sync view. The keys come from one row difference:
 * those found only on the source side and those found only on the target side. loadDocuments
 * collects up to 100 keys per side, and refreshCombos lists them as escaped strings in two
 * read-only combos and selects the first entry of each. showSelectedDifference wraps the two
 * chosen keys in one DIFFERING SyncPair and calls loadPage(0, 1). Either combo's listener reruns
 * showSelectedDifference, and the two sync buttons pass a copy direction to copySelectedItems.
 */
package app.sync.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.comparison.ComparisonConfig;
import app.comparison.RowDifference;
import t3.compare.model.SyncPair;
import app.utils.document.DiffType;
import t3.utils.gui.PopupUtils;
import t3.utils.shelljson.EscapeTable;
import t3.utils.ui.GridDataBuilder;

/**
 * Handles document and side comparison for a single row with multiple matches.
 */
public class DocumentMatchPanel extends SyncViewContainer {
    private Combo sourceCombo;
    private Combo targetCombo;
    private Label matchKeyLabel;
    /**
     * Keys behind the source combo, in the same order as its entries, so a combo index picks the
     * matching key. Null until loadDocuments runs.
     */
    private List sourceItems;
    /**
     * Target-side counterpart of sourceItems, indexed the same way as targetCombo.
     */
    private List targetItems;
    private Label matchValueLabel;

    public DocumentMatchPanel(Composite parent) {
        super(parent, false);
    }

    @Override
    protected void createPagination(Composite parent) {
        Composite keyContainer = new Composite(parent, SWT.NONE);
        // Spanning three cells puts the key and value lines on a row of their own. The source
        // container, spacer and target container added below then share the next row.
        keyContainer.setLayoutData(GridDataBuilder.builder().grab(true,false).span(3,1).padding(0, 5).create());
        keyContainer.setLayout(PopupUtils.createGridLayout(2));

        Label keyLabel = new Label(keyContainer, SWT.NONE);
        keyLabel.setText("Match Key(s):");
        matchKeyLabel = new Label(keyContainer, SWT.NONE);
        matchKeyLabel.setLayoutData(GridDataBuilder.builder().grab(true,false).create());

        Label valueLabel = new Label(keyContainer, SWT.NONE);
        valueLabel.setText("Match Value(s):");
        matchValueLabel = new Label(keyContainer, SWT.NONE);
        matchValueLabel.setLayoutData(GridDataBuilder.builder().grab(true,false).create());

        Composite sourceContainer = new Composite(parent, SWT.NONE);
        sourceContainer.setLayoutData(GridDataBuilder.builder().grab(true,false).padding(0, 5).create());
        sourceContainer.setLayout(PopupUtils.createGridLayout(2));

        Label sourceLabel = new Label(sourceContainer, SWT.NONE);
        sourceLabel.setText("Source Document:");

        // READ_ONLY stops users from typing text, so any selection index refers to a listed entry.
        sourceCombo = new Combo(sourceContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
        sourceCombo.setLayoutData(GridDataBuilder.builder().grab(true,false).create());
        sourceCombo.addSelectionListener(new SourceComboListener(this));

        // Fills the middle cell between the two document containers.
        Label spacer = new Label(parent, SWT.NONE);
        spacer.setLayoutData(GridDataBuilder.builder().padding(0, 5).create());

        Composite targetContainer = new Composite(parent, SWT.NONE);
        targetContainer.setLayoutData(GridDataBuilder.builder().grab(true,false).padding(0, 5).create());
        targetContainer.setLayout(PopupUtils.createGridLayout(2));

        Label targetLabel = new Label(targetContainer, SWT.NONE);
        targetLabel.setText("Target Document:");
        targetLabel.setLayoutData(GridDataBuilder.builder().create());

        targetCombo = new Combo(targetContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
        targetCombo.setLayoutData(GridDataBuilder.builder().grab(true,false).create());
        targetCombo.addSelectionListener(new TargetComboListener(this));
    }

    /**
     * The spacer keeps the two button rows aligned with the source and target columns set up by
     * createPagination.
     */
    @Override
    protected void createSyncButtons(Composite parent) {
        Composite sourceContainer = new Composite(parent, SWT.NONE);
        sourceContainer.setLayoutData(GridDataBuilder.builder().grab(true,false).padding(0, 5).create());
        sourceContainer.setLayout(PopupUtils.createGridLayout(2));

        sourceCollectionLabel = new Label(sourceContainer, SWT.NONE);
        sourceCollectionLabel.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true,false).create());

        syncSelectedToTargetButton = new Button(sourceContainer, SWT.PUSH);
        syncSelectedToTargetButton.setText("Sync Selected ⟶");
        syncSelectedToTargetButton.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).create());
        syncSelectedToTargetButton.setToolTipText("Synchronizes selected items to the target collection");
        syncSelectedToTargetButton.setEnabled(false);
        syncSelectedToTargetButton.addSelectionListener(new SourceSyncListener(this));

        Label spacer = new Label(parent, SWT.NONE);
        spacer.setLayoutData(GridDataBuilder.builder().padding(0, 5).create());

        Composite targetContainer = new Composite(parent, SWT.NONE);
        targetContainer.setLayoutData(GridDataBuilder.builder().grab(true,false).padding(0, 5).create());
        targetContainer.setLayout(PopupUtils.createGridLayout(2));

        // The target row mirrors the source row: button first, then a right-aligned collection
        // label.
        syncSelectedToSourceButton = new Button(targetContainer, SWT.PUSH);
        syncSelectedToSourceButton.setText("⟵ Sync selected");
        syncSelectedToSourceButton.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).create());
        syncSelectedToSourceButton.setToolTipText("Synchronizes selected items to the target collection");
        syncSelectedToSourceButton.setEnabled(false);
        syncSelectedToSourceButton.addSelectionListener(new TargetSyncListener(this));

        targetCollectionLabel = new Label(targetContainer, SWT.NONE);
        targetCollectionLabel.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true,false).create());
        targetCollectionLabel.setAlignment(SWT.RIGHT);
    }

    /**
     * The page start is ignored because each call holds exactly one pair; the first document on each
     * side is expanded before the overlay is redrawn.
     */
    @Override
    protected void applyPage(int pageStart) {
        sourceView.setDocuments(sourceDocuments);
        targetView.setDocuments(targetDocuments);

        // Only the first document on each side is expanded. The size check avoids asking an empty
        // side for document 0.
        if (sourceDocuments.size() > 0) {
            sourceView.getTreeView().getTreeViewer().setExpandedState(sourceDocuments.getDocument(0), true);
        }
        if (targetDocuments.size() > 0) {
            targetView.getTreeView().getTreeViewer().setExpandedState(targetDocuments.getDocument(0), true);
        }
        diffOverlay.redraw();
    }

    public void setMatchKeyText(String text) {
        matchKeyLabel.setText(text);
    }

    public void setMatchValueText(String text) {
        matchValueLabel.setText(text);
    }

    public void loadDocuments(RowDifference ce) {
        // The counter is raised before the test, so with 150 source keys the 101st raises it to
        // 101 and breaks. That leaves keys 1 to 100 in sourceItems.
        int srcCnt = 0;
        // New lists replace the previous row's keys instead of adding to them.
        sourceItems = new ArrayList<>();
        targetItems = new ArrayList<>();

        // at most 100 documents per side are offered
        for (Object object : ce.getOnlySourceKeys()) {
            if (++srcCnt > 100) {
                break;
            }
            sourceItems.add(object);
        }
        int dstCnt = 0;
        for (Object object : ce.getOnlyTargetKeys()) {
            if (++dstCnt > 100) {
                break;
            }
            targetItems.add(object);
        }

        // The combos are built from sourceItems and targetItems, so this call must follow both
        // loops.
        refreshCombos();
    }

    @Override
    public void setComparison(ComparisonConfig config) {
        // Keeps the config, then copies its effective match fields, compare mode, comparison
        // fields and ignored fields into the inherited settings.
        this.comparison = config;
        setMatchFields(config.getEffectiveMatchFields());
        setCompareMode(config.getCompareMode());
        setComparisonFields(config.getComparisonFields());
        setIgnoredFields(config.getIgnoredFields());
    }

    /**
     * Rebuilds both combos and shows the first pair. loadDocuments must have run first, because
     * both lists are null before that.
     */
    void refreshCombos() {
        sourceCombo.removeAll();
        targetCombo.removeAll();

        for (Object key : sourceItems) {
            // The combo shows escaped text, but the list keeps the raw key object that the pair is
            // built from.
            sourceCombo.add(EscapeTable.BASIC_ESCAPER.escape(key.toString()));
        }
        for (Object key : targetItems) {
            targetCombo.add(EscapeTable.BASIC_ESCAPER.escape(key.toString()));
        }
        // SWT ignores select(0) on an empty combo, so the index stays -1 and
        // showSelectedDifference returns without loading anything.
        sourceCombo.select(0);
        targetCombo.select(0);

        showSelectedDifference();
    }

    final void showSelectedDifference() {
        int sourceIndex = sourceCombo.getSelectionIndex();
        int targetIndex = targetCombo.getSelectionIndex();
        // A -1 index means that combo has no selection, for example when its side has no keys.
        if ((sourceIndex < 0) || (targetIndex < 0)) {
            return;
        }
        if ((sourceIndex > sourceItems.size()) || (targetIndex > targetItems.size())) {
            return;
        }
        // The pair is marked DIFFERING and carries the current comparison's source and target
        // configs plus the two chosen keys.
        SyncPair comp = new SyncPair(DiffType.DIFFERING, getComparisonConfig().getSourceConfig(),getComparisonConfig().getTargetConfig(), sourceItems.get(sourceIndex), targetItems.get(targetIndex));
        ArrayList<SyncPair> lst = new ArrayList<>();
        lst.add(comp);
        setRows(lst);
        loadPage(0, 1);
    }
}
