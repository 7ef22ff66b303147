/*
 * Second step of the export wizard: it offers the formats in wizard.formatChoices as radio buttons
 * and sends the wizard to the options page for the chosen format. When the controls are built,
 * formats listed in wizard.extraFormats are disabled, and if one of them was selected the
 * selection moves to the first enabled format. validate checks the chosen format against the
 * export scope and feature access; for BSON it also checks the mongodump binary, which it fetches
 * lazily into wizard.scriptHost. When the user moves forward with CSV or SQL, the filter page's
 * fields are refreshed first.
 */
package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.StudioFeature;
import t3.utils.gui.RadioItem;
import t3.utils.gui.wizard.PageValidationException;
import t3.utils.gui.wizard.RadioChoicePage;
import t3.utils.ui.SwtUtils;
import app.mongo.tools.MongoDump;

/**
 *  Export wizard page for selecting the export format
 */
public class ExportFormatPage extends RadioChoicePage {

    /**
     * The owning wizard, read for the choice lists, the scope, the sibling pages and the mongodump
     * state.
     */
    final ExportWizard wizard;

    public ExportFormatPage(ExportWizard wizard) {
        super("Select Export Format", wizard.getPropertyStore(),
                (java.util.Collection) wizard.formatChoices, 70, 10);
        this.wizard = wizard;
    }

    @Override
    protected void createContent(Composite parent) {
        super.createContent(parent);
        // deselect unsupported options
        boolean[] hasSelected = new boolean[]{false};
        // The one-element array lets the lambda record that a selected button was cleared, because
        // a captured local must be effectively final.
        wizard.formatChoices.stream()
                .filter(x -> wizard.extraFormats.contains(x.getValue()))
                .map(RadioItem::getButton)
                .forEach(b -> {
                    b.setEnabled(false);
                    if (b.getSelection()) {
                        hasSelected[0] = true;
                        b.setSelection(false);
                    }
                });
        // Nothing was deselected, so the current selection still stands and no replacement is
        // needed.
        if (!hasSelected[0]) return;
        // select first enabled option
        for (RadioItem i : wizard.formatChoices) {
            Button b = i.getButton();
            if (b.getEnabled()) {
                b.setSelection(true);
                // Fires the button's listeners so the page reacts to the new selection as if the
                // user had clicked it.
                SwtUtils.notifyListeners(b);
                break;
            }
        }
    }

    protected ExportFormat getDefaultFormat() {
        return ExportFormat.JSON;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.sourcePage;
    }

    @Override
    public String validate() {
        final String errorStatus = super.validate();
        // An error from the base class wins; both null and an empty string mean no error.
        if (errorStatus != null && !errorStatus.isEmpty()) {
            return errorStatus;
        }

        ExportEvent src = wizard.getScope();
        ExportFormat format = (ExportFormat) this.getSelectedValue();
        if (format == ExportFormat.SQL) {
            // A refused SQL access check returns no message: it prompts the user and then throws
            // PageValidationException.
            if (!AppSupport.checkFeatureAccessAndPrompt(getShell(), StudioFeature.SQL_EXPORT)) {
                throw new PageValidationException(this);
            }
        }
        if (wizard.extraFormats.contains(format)) {
            return "The selected export format " + getSelectedValue() + " is not supported in this mode.";
        }
        if (format == ExportFormat.COLLECTION) {
            if (wizard.collectionPage == null || wizard.connectionManager == null) {
                return "Export to a collection is not supported";
            }
            // Collection, CSV and SQL targets all need a scope that covers a single collection or
            // view.
            if (!src.isSingleCollection) {
                return "Export to a collection is supported only when exporting data from a single collection/view";
            }
        }
        if (format == ExportFormat.CSV && !src.isSingleCollection) {
            return "You can only export a single collection/view to CSV.\n\n"
                    + "Please select a single collection/view in the connections tree and try again.";
        }
        if (format == ExportFormat.SQL && !src.isSingleCollection) {
            return "You can only export a single collection/view to SQL.\n\n"
                    + "Please select a single collection/view in the connections tree and try again.";
        }
        if (format == ExportFormat.BSON) {
            if (wizard.scriptHost == null) {
                // The binary is looked up only when BSON is chosen and is cached on the wizard. If
                // the lookup gives null, the message below is shown and the next validation tries
                // again.
                wizard.scriptHost = (MongoDump) wizard.serverSupplier.get(); // get binary on demand
            }
            if (wizard.scriptHost == null) {
                return "A valid 'mongodump' executable was not found. Please configure the settings in Edit -> Preferences... window.";
            }

            // These values are set by ExportSourcePage.validate, which resets them to 0 whenever
            // their fields are disabled.
            if (wizard.skip > 0 || wizard.limit > 0) {
                return "mongodump does not support skip and/or limit options.";
            }
            // Exporting part of a collection needs --queryFile support and is refused when the
            // wizard forces read-only mode.
            if (src == ExportEvent.SELECTED_DOCUMENTS) {
                if (!wizard.scriptHost.supportsOption("--queryFile")) {
                    return "The current version of 'mongodump' does not support exporting part of a collection.";
                }
                if (wizard.forceReadOnly) {
                    return "'mongodump' does not yet support exporting parts of a View.";
                }
            } else if (src == ExportEvent.CURRENT_QUERY_RESULT) {
                if (!wizard.scriptHost.supportsOption("--queryFile")) {
                    return "The current version of 'mongodump' does not support the --queryFile option.";
                }
                if (wizard.forceReadOnly) {
                    return "'mongodump' does not yet support exporting query on a View.";
                }
            }
        }
        // An empty string marks the page as valid.
        return "";
    }

    @Override
    public IWizardPage getNextPage() {
        // Each format has its own options page; an unmatched value is logged and falls back to the
        // JSON page.
        switch ((ExportFormat) this.getSelectedValue()) {
            case JSON:
                return wizard.jsonPage;
            case CSV:
                return wizard.csvPage;
            case SQL:
                return wizard.sqlPage;
            case BSON:
                return wizard.bsonPage;
            case COLLECTION:
                return wizard.collectionPage;
            default:
                Logger.error("Unexpected option: {}", getSelectedValue());
                return wizard.jsonPage;
        }
    }

    @Override
    public boolean canProceed() {
        boolean p = super.canProceed();
        // Only CSV and SQL pass through the filter page, so its field list is refreshed for them,
        // and only after the base check allows proceeding.
        if (p && (this.getSelectedValue() == ExportFormat.CSV
                || this.getSelectedValue() == ExportFormat.SQL)) {
            wizard.filterPage.refreshFields();
        }
        return p;

    }

    @Override
    protected Object getInitialValue() {
        // JSON is preselected when the page first opens.
        return getDefaultFormat();
    }
}
