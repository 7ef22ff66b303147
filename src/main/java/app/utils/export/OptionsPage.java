package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.wizard.BasePage;
import t3.utils.ui.GridDataBuilder;

/**
 * Last page of the export wizard: a summary of the export and the cursor and progress options.
 */
class OptionsPage extends BasePage {

    final ExportWizard wizard;
    Button noCursorTimeoutButton;
    Button useOplogButton;
    private Text summaryText;

    OptionsPage(ExportWizard wizard) {
        super("Export Overview and Options", wizard.getPropertyStore());
        this.wizard = wizard;
    }

    @Override
    protected void createContent(Composite parent) {
        summaryText = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        summaryText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        noCursorTimeoutButton = new Button(parent, SWT.CHECK);
        noCursorTimeoutButton.setText("Keep the source cursor open without timeout (noCursorTimeout)");
        noCursorTimeoutButton.setSelection(wizard.noCursorTimeout);
        // Each click writes to the wizard at once; the page keeps no copy of either option.
        noCursorTimeoutButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                e -> wizard.noCursorTimeout = noCursorTimeoutButton.getSelection()));

        useOplogButton = new Button(parent, SWT.CHECK);
        useOplogButton.setText("Show simplified progress, without counting the documents first");
        useOplogButton.setSelection(wizard.useOplog);
        useOplogButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                e -> wizard.useOplog = useOplogButton.getSelection()));
        // Complete only while shown: it is reached through the target page, which sets the path.
        setPageComplete(false);
    }

    /**
     * Both options apply to exports that read documents, not to mongodump.
     */
    void setNonBsonOptionsVisible(boolean visible) {
        // The buttons exist only after createContent, so earlier calls do nothing. Both buttons
        // are created together, so checking one is enough.
        if (noCursorTimeoutButton != null) {
            noCursorTimeoutButton.setVisible(visible);
            useOplogButton.setVisible(visible);
        }
    }

    void setNonBsonOptionsEnabled(boolean enabled) {
        if (noCursorTimeoutButton != null) {
            noCursorTimeoutButton.setEnabled(enabled);
            useOplogButton.setEnabled(enabled);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // The summary is rebuilt each time the page is shown, so it reflects the latest choices
        // made on earlier pages.
        if (visible && summaryText != null) {
            summaryText.setText(buildSummary());
        }
        // The page is complete exactly while shown, so it counts as complete only once it has been
        // reached.
        setPageComplete(visible);
        super.setVisible(visible);
    }

    private String buildSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append("Export scope:\n\t").append(wizard.getScope()).append("\n\n");
        OutputFormat format = wizard.getExportFormat();
        wizard.currentOptions().generateExportSummary(format, sb);
        // The target line is left out while no destination is set.
        if (wizard.exportDestination != null) {
            sb.append("\nTarget:\n\t").append(wizard.exportDestination.getDisplayName()).append("\n");
        }
        return sb.toString();
    }

    @Override
    public IWizardPage getNextPage() {
        // Last page: there is no next page.
        return null;
    }

    @Override
    public IWizardPage getPreviousPage() {
        OutputFormat format = wizard.getExportFormat();
        switch (format) {
            case BSON_ARCHIVE:
                return wizard.archivePage;
            case BSON_FOLDER:
                return wizard.folderPage;
            case CSV:
                return wizard.csvFilePage;
            case SQL:
                return wizard.sqlFilePage;
            case COLLECTION:
                return wizard.collectionPage;
            default:
                // JSON is the default case: a single-collection scope goes back to the file page,
                // any other scope to the folder page.
                return wizard.getScope().isSingleCollection ? wizard.jsonFilePage : wizard.jsonMultiPage;
        }
    }
}
