/*
 * Second wizard page, where the user picks an export format from the wizard's formatItems shown as
 * radio buttons. When it builds its controls it turns off the formats the wizard lists in
 * disabledFormats and moves any selection off them. validate then checks the chosen format against
 * the source type the wizard reports and the wizard's view flag. For mongodump it also needs a
 * tool that is fetched once through the wizard's supplier. The page is the last one: it has no
 * next page and counts as complete only while it is the page being shown.
 */
package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import app.mongo.tools.MongoDump;
import app.utils.AppSupport;
import app.utils.StudioFeature;
import t3.utils.gui.RadioItem;
import t3.utils.gui.wizard.PageValidationException;
import t3.utils.gui.wizard.RadioChoicePage;
import t3.utils.ui.SwtUtils;

public class ExportChooserFormatPage extends RadioChoicePage {

    final ExportChooserWizard exportWizard;

    public ExportChooserFormatPage(final ExportChooserWizard wizard) {
        super("Select Export Format", wizard.getPropertyStore(), wizard.formatItems, 70, 10);
        exportWizard = wizard;
    }

    @Override
    protected void createContent(final Composite parent) {
        super.createContent(parent);
        // One-element array so the lambda can set it; it ends true only if a format being disabled
        // was the selected one.
        final boolean[] anyEnabled = {false};
        exportWizard.formatItems.stream()
                .filter(item -> exportWizard.disabledFormats.contains(item.getValue()))
                .map(RadioItem::getButton)
                .forEach(button -> {
                    button.setEnabled(false);
                    if (button.getSelection()) {
                        anyEnabled[0] = true;
                        button.setSelection(false);
                    }
                });
        // When the selected format was just disabled, the first button still enabled in list order
        // takes the selection instead. For example, if BSON was disabled while selected, JSON,
        // which is added first, is selected when it is enabled. If every button is disabled,
        // nothing is selected.
        if (anyEnabled[0]) {
            exportWizard.formatItems.stream()
                    .map(RadioItem::getButton)
                    .filter(Button::getEnabled)
                    .findFirst()
                    .ifPresent(firstEnabled -> {
                        firstEnabled.setSelection(true);
                        SwtUtils.notifyListeners(firstEnabled);
                    });
        }
    }

    protected ExportChooserFormat getDefaultFormat() {
        return ExportChooserFormat.JSON;
    }

    @Override
    public String validate() {
        // Base checks run first, and any non-empty message from them is returned before the format
        // rules run.
        final String message = super.validate();
        if ((message != null) && (!message.isEmpty())) {
            return message;
        }
        final ExportEvent sourceType = exportWizard.getSourceType();
        final ExportChooserFormat format = (ExportChooserFormat) getSelectedValue();
        // A denied SQL export feature stops validation by throwing rather than by returning a
        // message, and this happens before the disabled-format check.
        if ((format == ExportChooserFormat.SQL) && (!AppSupport.checkFeatureAccessAndPrompt(getShell(), StudioFeature.SQL_EXPORT))) {
            throw new PageValidationException(this);
        }
        // This check comes before the mongodump block. A wizard that disables BSON, such as the
        // static-content one whose supplier is null, therefore never calls the supplier.
        if (exportWizard.disabledFormats.contains(format)) {
            return "The selected export format " + getSelectedValue() + " is not supported in this mode.";
        }
        if ((format == ExportChooserFormat.COLLECTION) && (!sourceType.isSingleCollection)) {
            return "Export to a collection is supported only when exporting data from a single collection/view";
        }
        if ((format == ExportChooserFormat.CSV) && (!sourceType.isSingleCollection)) {
            return "You can only export a single collection/view to CSV.\n\nPlease select a single collection/view in the connections tree and try again.";
        }
        if ((format == ExportChooserFormat.SQL) && (!sourceType.isSingleCollection)) {
            return "You can only export a single collection/view to SQL.\n\nPlease select a single collection/view in the connections tree and try again.";
        }

        if (format == ExportChooserFormat.BSON) {
            // The tool is fetched on the first BSON validation and cached in the wizard; a null
            // result is fetched again on the next validation.
            if (exportWizard.mongodumpTool == null) {
                exportWizard.mongodumpTool = (MongoDump) exportWizard.mongodumpSupplier.get();
            }
            if (exportWizard.mongodumpTool == null) {
                return "A valid 'mongodump' executable was not found. Please configure the settings in Edit -> Preferences... window.";
            }
            //Decide if we support various sources, depending on mongodump's supported --options
            if (sourceType == ExportEvent.SELECTED_DOCUMENTS) {
                if (!exportWizard.mongodumpTool.supportsOption("--queryFile")) {
                    return "The current version of 'mongodump' does not support exporting part of a collection.";
                }
                if (exportWizard.isView) {
                    return "'mongodump' does not yet support exporting parts of a View.";
                }

            } else if (sourceType == ExportEvent.CURRENT_QUERY_RESULT) {
                if (!exportWizard.mongodumpTool.supportsOption("--queryFile")) {
                    return "The current version of 'mongodump' does not support the --queryFile option.";
                }
                if (exportWizard.isView) {
                    return "'mongodump' does not yet support exporting query on a View.";
                }

            }
        }
        return "";

    }

    public IWizardPage getNextPage() {
        return null;
    }

    public IWizardPage getPreviousPage() {
        return exportWizard.sourcePage;
    }

    /**
     * Complete only while shown, so the wizard's canFinish, which asks this page, stays false
     * while the source page is displayed.
     */
    @Override
    public boolean isPageComplete() {
        return isCurrentPage();
    }

    @Override
    protected Object getInitialValue() {
        return getDefaultFormat();
    }
}
