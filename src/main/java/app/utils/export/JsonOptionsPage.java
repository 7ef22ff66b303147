/*
 * JSON options step. The radio choices come from wizard.jsonFormats, and two checkboxes, bound to
 * the property store keys commaBetweenDocuments and exportAsArray, add separators between
 * documents or wrap them in an array. canProceed captures the chosen format and checkbox states in
 * a new JsonOptions, which getOptions then returns. The next page depends on whether the scope is
 * a single collection.
 */
package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.export.formatoptions.JsonOptions;
import t3.utils.gui.wizard.RadioChoicePage;
import t3.utils.ui.GridDataBuilder;

/**
 * Export options for JSON (list, array)
 */
public class JsonOptionsPage extends RadioChoicePage {

    /**
     * Null until canProceed first runs, and rebuilt on every call after that.
     */
    private JsonOptions options;

    private Button commaButton = null;
    private Button arrayButton = null;
    final ExportWizard wizard;

    public JsonOptionsPage(ExportWizard wizard) {
        super("Set JSON Export Options", wizard.getPropertyStore(),
                (java.util.Collection) wizard.jsonFormats, 70, 8);
        this.wizard = wizard;
    }

    @Override
    protected void createContent(Composite parent) {
        super.createContent(parent);
        // separator
        new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
                GridDataBuilder.fill().grab(true, false).create());

        Composite jsonOptionsContainer = new Composite(parent, SWT.NONE);
        jsonOptionsContainer.setLayout(createLayout().create());

        commaButton = new Button(jsonOptionsContainer, SWT.CHECK);
        commaButton.setText("Export with commas between documents");
        getPropertyStore().bindCheckbox(commaButton, "commaBetweenDocuments");

        arrayButton = new Button(jsonOptionsContainer, SWT.CHECK);
        arrayButton.setText("Export as document array");
        getPropertyStore().bindCheckbox(arrayButton, "exportAsArray");

    }


    protected OutputFormat getDefaultFormat() {
        return OutputFormat.JSON_MONGO_SHELL;
    }

    @Override
    public IWizardPage getNextPage() {
        // A single-collection scope goes to the file page; any other scope goes to the
        // multi-target page.
        if (wizard.getScope().isSingleCollection) {
            return wizard.jsonFilePage;
        }
        return wizard.jsonMultiPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.formatPage;
    }

    public JsonOptions getOptions() {
        return options;
    }

    /**
     * Only ticks the checkboxes; the radio selection and the options field are left as they are.
     * It needs createContent to have run, because the buttons are null before that.
     */
    public void setOptions(JsonOptions options) {
        this.commaButton.setSelection(options.commaBetweenDocuments);
        this.arrayButton.setSelection(options.exportAsArray);
    }

    @Override
    public boolean canProceed() {
        this.options = new JsonOptions((OutputFormat) this.getSelectedValue());
        options.commaBetweenDocuments = isChecked(this.commaButton);
        options.exportAsArray = isChecked(this.arrayButton);
        return super.canProceed();
    }

    private boolean isChecked(Button button) {
        // A disabled box counts as unticked even if it still shows a tick.
        return button.getEnabled() && button.getSelection();
    }

    @Override
    protected Object getInitialValue() {
        return getDefaultFormat();
    }

}
