package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * CSV format options of the export wizard; the fields to export are chosen next.
 */
class CsvPage extends CsvOptionsDialog {

    final ExportWizard wizard;

    CsvPage(ExportWizard wizard) {
        super(wizard.getPropertyStore());
        this.wizard = wizard;
    }

    /**
     * Page order here is the format page, these CSV options, then the filter page.
     */
    @Override
    public IWizardPage getNextPage() {
        return wizard.filterPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.formatPage;
    }
}
