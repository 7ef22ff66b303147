/*
 * First wizard page, present only when the wizard is built with a source page, where the user
 * chooses what to export. Its options come from the wizard's sourceItems, and its choice is kept
 * in a transient store of its own rather than in the wizard's store.
 */
package app.utils.export;

import com.google.common.base.Strings;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

import app.utils.TextUtils;
import t3.utils.gui.wizard.RadioChoicePage;
import t3.utils.settings.PropertyStore;

public class ExportChooserSourcePage extends RadioChoicePage {

    final ExportChooserWizard exportWizard;

    public ExportChooserSourcePage(final ExportChooserWizard wizard) {
        super("Select Source of Export", PropertyStore.createTransient(), wizard.sourceItems, 50, 5);
        exportWizard = wizard;
    }

    @Override
    protected void createContent(final Composite parent) {
        super.createContent(parent);
    }

    /**
     * Several selected documents preselect SELECTED_DOCUMENTS; one selected document does not,
     * because multipleSelection needs more than one. Otherwise a blank query text, which includes
     * any non-find query, picks the entire collection unless the wizard is limited to one
     * collection.
     */
    protected ExportEvent getDefaultSource() {
        if (exportWizard.multipleSelection) {
            return ExportEvent.SELECTED_DOCUMENTS;
        }
        if (!exportWizard.singleCollectionOnly && TextUtils.isEmptyObjectOrBlank(exportWizard.getQueryText())) {
            return ExportEvent.SINGLE_COLLECTION;
        }
        return ExportEvent.CURRENT_QUERY_RESULT;
    }

    @Override
    public String validate() {
        final String message = super.validate();
        // A missing selection is reported before any base message; a valid page returns null.
        if (getSelectedValue() == null) {
            return "Please select what to export";
        }
        if (!Strings.isNullOrEmpty(message)) {
            return message;
        }
        return null;
    }   //validate

    public IWizardPage getNextPage() {
        return exportWizard.formatPage;
    }

    public IWizardPage getPreviousPage() {
        return null;
    }

    @Override
    protected Object getInitialValue() {
        return getDefaultSource();
    }
}
