package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

import app.utils.export.formatoptions.CollectionOptions;

/**
 * Target collection of an export into another collection.
 */
class ToCollectionPage extends CollectionTreeEditor {

    final ExportWizard wizard;

    ToCollectionPage(ExportWizard wizard) {
        super("Export Target Collection", wizard.connectionManager, true, wizard.getPropertyStore());
        this.wizard = wizard;
    }

    CollectionOptions getOptions() {
        return getCollectionOptions();
    }

    void setOptions(CollectionOptions options) {
        setCollectionOptions(options);
    }

    /**
     * Shows the current state of the connections and collections again.
     */
    void refreshPage() {
        // Skipped while the viewer is not yet created or already disposed; SWT throws on a
        // disposed control.
        if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
            treeViewer.refresh();
        }
    }

    @Override
    public IWizardPage getNextPage() {
        // This route is not a mongodump export, so the non-BSON options are shown and enabled
        // before the page is returned.
        wizard.optionsPage.setNonBsonOptionsVisible(true);
        wizard.optionsPage.setNonBsonOptionsEnabled(true);
        return wizard.optionsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.formatPage;
    }

    @Override
    public boolean canProceed() {
        boolean result = super.canProceed();
        if (result) {
            // The destination and target are stored on the wizard only when the inherited check
            // passes; a failed check leaves them unchanged.
            wizard.exportDestination = createSourceForm();
            wizard.setCollectionTarget();
        }
        return result;
    }
}
