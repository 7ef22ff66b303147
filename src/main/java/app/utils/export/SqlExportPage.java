/*
 * SQL options step that sits between the filter page and the SQL target file page. Its options are
 * taken from wizard.sqlPage, so that page must exist on the wizard before this one is constructed.
 */
package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * SQL Export page
 */
class SqlExportPage extends SqlOptionsBase {
    final ExportWizard wizard;
    public SqlExportPage(ExportWizard wizard) {
        super(wizard.sqlPage.getSqlOptions(), wizard.getPropertyStore());
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        return wizard.sqlFilePage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.filterPage;
    }

}
