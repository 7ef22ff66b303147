/*
 * SQL format step, reached from the format page, that leads on to the filter page. When exactly
 * one collection pair is selected, the constructor sets the SQL table name to that pair's second
 * element. With any other count, the table name is left as the base options provide it.
 */
package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

import app.utils.export.formatoptions.SqlOptions;

/**
 * SQL format page
 */
class SqlFormatPage extends JsonOptionsBase {
    final ExportWizard wizard;
    public SqlFormatPage(ExportWizard wizard) {
        super(wizard.getPropertyStore());
        this.wizard = wizard;
        // set export table name
        SqlOptions options = getSqlOptions();
        if (wizard.selectedCollectionPairs.size() == 1) {
            options.tableName = (String) wizard.selectedCollectionPairs.get(0).getSecond();
        }
    }

    @Override
    public IWizardPage getNextPage() {
        return wizard.filterPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.formatPage;
    }

}
