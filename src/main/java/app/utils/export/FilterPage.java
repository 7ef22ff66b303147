package app.utils.export;

import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.wizard.IWizardPage;

import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.SqlOptions;
import t3.utils.scan.ComparisonLoader;

/**
 * Field selection of a CSV or SQL export. The fields are discovered by scanning the documents of
 * the exported collection, or the selected documents when there is no collection to scan.
 */
class FilterPage extends ExportFieldsPage {

    /**
     * Documents scanned at once; the page's scan menu goes on through the rest of the collection.
     */
    private static final int INITIAL_SCAN_SIZE = 50;

    final ExportWizard wizard;

    FilterPage(ExportWizard wizard) {
        super(wizard.getPropertyStore());
        this.wizard = wizard;
    }

    /**
     * Starts discovering the fields of the export source again.
     */
    void refreshFields() {
        // Only the first selected collection is scanned, even when several are selected.
        if (wizard.sourceConnection != null && !wizard.selectedCollectionPairs.isEmpty()) {
            Pair<String, String> collection = wizard.selectedCollectionPairs.get(0);
            // The monitor starts before the scan, which reports back to this page.
            startMonitorThread();
            wizard.outputSink.scanFields(wizard.sourceConnection, collection.getFirst(), collection.getSecond(),
                    true, this, wizard.selectedItems, INITIAL_SCAN_SIZE);
        } else if (wizard.selectedItems != null) {
            onSchema(ComparisonLoader.buildSchema(wizard.selectedItems, true));
            refreshDiscoveredFields();
        }
    }

    void setSelectedFields(List<String> fields) {
        setChosenFieldNames(fields);
    }

    private boolean isCsv() {
        return wizard.getExportFormat() == OutputFormat.CSV;
    }

    @Override
    public IWizardPage getNextPage() {
        // Any format other than CSV is treated as SQL here.
        return isCsv() ? wizard.csvFilePage : wizard.sqlExtraPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return isCsv() ? wizard.csvPage : wizard.sqlPage;
    }

    @Override
    public boolean canProceed() {
        // Chosen fields are copied into the options only after the page accepts them; other option
        // types are left alone.
        boolean result = super.canProceed();
        if (result) {
            ExportOptions options = wizard.currentOptions();
            if (options instanceof CsvOptions) {
                ((CsvOptions) options).setSelectedFields(getChosenFields());
            } else if (options instanceof SqlOptions) {
                ((SqlOptions) options).setSelectedFields(getChosenFields());
            }
        }
        return result;
    }
}
