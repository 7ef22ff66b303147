package t3.utils.gui.wizard;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SynchronizedTableCollection;

/**
 * A wizard page with two lists between which the user moves items,
 * from the excluded list on the left to the included list on the right and back.
 */
public class DualListWizardPage extends WizardPage {
    /**
     * The left list holds excluded items and the right list holds included ones. The page is
     * complete only while the right list is non-empty.
     */
    protected final SynchronizedTableCollection leftList, rightList;
    protected final ColumnLabelProvider labelProvider;

    /**
     * Constructs a new instance of {@link DualListWizardPage}.
     *
     * @param name The title of the wizard page.
     * @param leftList The data collection of objects that reside in the left list upon launch of the wizard.
     * @param rightList The data collection of objects that reside in the right list upon launch of the wizard.
     */
    public DualListWizardPage(final String name, SynchronizedTableCollection leftList,
        SynchronizedTableCollection rightList) {
        // The page name is empty and the given name becomes the title, with no title image.
        super("", name, null);
        labelProvider = new ItemLabelProvider(this);
        this.leftList = leftList;
        this.rightList = rightList;
    }

    /** @return The label of the left list. */
    protected String getExcludedText() { return "Excluded"; }

    /** @return The label of the right list. */
    protected String getIncludedText() { return "Included"; }

    /** @return The image for each list item. Defaults to {@code null} (no image). */
    protected Image getItemImage() { return null; }

    @Override
    public void createControl(Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        // The three columns hold the left table, the buttons and the right table. Widgets fill
        // grid cells in creation order, so the creation order below determines the layout.
        content.setLayout(createLayoutBuilder().setColumnCount(3).create());

        // Top labels
        Label excludedlabel = new Label(content, SWT.NONE);
        excludedlabel.setText(getExcludedText());
        excludedlabel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.CENTER, SWT.CENTER).create());
        // This empty filler over the button column keeps both labels above their tables.
        new Label(content, SWT.NONE);
        Label includedLabel = new Label(content, SWT.NONE);
        includedLabel.setText(getIncludedText());
        includedLabel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.CENTER, SWT.CENTER).create());

        leftList.createTable(content, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        leftList.getTableViewer().setLabelProvider(labelProvider);
        leftList.getTableComposite().setLayoutData(GridDataBuilder.newFilledBuilder()
            .setGrab(true, true).create());

        // Created between the two tables so that it lands in the middle column.
        Composite buttonPane = new Composite(content, SWT.NONE);
        buttonPane.setLayout(LayoutBuilder.newCompactBuilder().create());
        buttonPane.setLayoutData(GridDataBuilder.newFilledBuilder()
            .setGrab(false, true).setAlignment(SWT.CENTER, SWT.CENTER).create());

        rightList.createTable(content, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        rightList.getTableComposite().setLayoutData(GridDataBuilder.newFilledBuilder()
            .setGrab(true, true).create());
        rightList.getTableViewer().setLabelProvider(labelProvider);

        // Buttons
        Button addAll = new Button(buttonPane, SWT.PUSH);
        addAll.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.CENTER, SWT.CENTER).create());
        addAll.setText(" >> ");
        addAll.addSelectionListener(new IncludeAllListener(this));

        Button addSel = new Button(buttonPane, SWT.PUSH);
        addSel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.CENTER, SWT.CENTER).create());
        addSel.setText(" > ");
        addSel.addSelectionListener(new IncludeSelectedListener(this));

        Button removeSel = new Button(buttonPane, SWT.PUSH);
        removeSel.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.CENTER, SWT.CENTER).create());
        removeSel.setText(" < ");
        removeSel.addSelectionListener(new ExcludeSelectedListener(this));

        Button removeAll = new Button(buttonPane, SWT.PUSH);
        removeAll.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.CENTER, SWT.CENTER).create());
        removeAll.setText(" << ");
        removeAll.addSelectionListener(new ExcludeAllListener(this));


        // Runs after every refresh of either list, and once right away, so that button states and
        // page completeness start correct. The selection buttons follow list emptiness, not the
        // current selection.
        Runnable updateCompleteness = () -> {
            addAll.setEnabled(!leftList.isEmpty());
            addSel.setEnabled(!leftList.isEmpty());
            removeAll.setEnabled(!rightList.isEmpty());
            removeSel.setEnabled(!rightList.isEmpty());
            setPageComplete(hasIncludedItems());
        };

        leftList.addRefreshTask(updateCompleteness);
        rightList.addRefreshTask(updateCompleteness);
        updateCompleteness.run();

        setControl(content);
    }

    /**
     * Moves all or an arbitrary list of selected items into the include list.
     *
     * @param all Whether to move all items into the include list.
     */
    protected void moveToIncluded(final boolean all) {
        Collection<Object> items;
        if (all) {
            // A snapshot, so that removing these items from leftList does not change the
            // collection passed to removeAll.
            items = new ArrayList<>(leftList);
        } else {
            items = leftList.getSelectedItems();
        }
        // Adding before removing means the moved items are briefly in both lists, never in
        // neither.
        rightList.addAll(items);
        leftList.removeAll(items);
    }

    /**
     * Mirror of moveToIncluded. It moves all items, or only the selected ones, back to the left
     * list.
     */
    protected void moveToExcluded(final boolean all) {
        Collection<Object> items;
        if (all) {
            items = new ArrayList<>(rightList);
        } else {
            items = rightList.getSelectedItems();
        }
        leftList.addAll(items);
        rightList.removeAll(items);
    }

    protected boolean hasIncludedItems() {
        return !rightList.isEmpty();
    }

    @Override
    public void setVisible(boolean visible) {
        // Completeness is recomputed from the right list on every visibility change, before the
        // page is shown.
        setPageComplete(hasIncludedItems());
        super.setVisible(visible);
    }

    /**
     * @return The initial {@link LayoutBuilder} for this control.
     *          The default sets margins of 10 and spacing of 5.
     */
    protected LayoutBuilder createLayoutBuilder() {
        return LayoutBuilder.newCompactBuilder().setMargins(10, 10).setSpacing(5, 5);
    }
}
