/*
 * mongodump (BSON) options step. Radio choices from wizard.bsonFormats pick folder or archive
 * output, and below them sits one checkbox per entry in wizard.optionsByKey. Those button objects
 * belong to the wizard, so their ticked state is shared. canProceed turns the ticked ones into
 * BsonExportOptions through createPreference, and setOptions does the reverse. validate checks
 * archive output against the mongodump binary that the format page stored on the wizard.
 */
package app.utils.export;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.mongo.tools.MongoDump;
import app.utils.Option;
import app.utils.export.formatoptions.BsonExportOptions;
import t3.utils.gui.OptionButton;
import t3.utils.gui.wizard.RadioChoicePage;
import t3.utils.ui.GridDataBuilder;

/**
 * Options page for mongodump (BSON) export
 */
public class MongoDumpOptionsPage extends RadioChoicePage {

    protected BsonExportOptions options;
    final ExportWizard wizard;

    protected MongoDumpOptionsPage(ExportWizard wizard) {
        super("mongodump Options", wizard.getPropertyStore(),
                (java.util.Collection) wizard.bsonFormats, 70, 11);
        this.wizard = wizard;
    }

    protected Stream<OptionButton> getOptionButtons() {
        // Each value in the wizard's map is cast to OptionButton; a value of another type fails at
        // this cast.
        return wizard.optionsByKey.values().stream().map(OptionButton.class::cast);
    }


    @Override
    protected void createContent(Composite parent) {
        super.createContent(parent);
        // separator
        new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
                GridDataBuilder.fill().grab(true, false).create());

        Composite optionButtonsContainer = new Composite(parent, SWT.NONE);
        optionButtonsContainer.setLayout(createLayout().create());
        // Two passes: the first creates every button in the container, the second attaches a
        // listener that re-enables all buttons on any click.
        getOptionButtons().forEach(b -> b.createButton(optionButtonsContainer));

        getOptionButtons().forEach(b -> b.addSelectionListener(new OptionSelectionListener(this)));
    }

    protected OutputFormat getDefaultFormat() {
        return OutputFormat.BSON_FOLDER;
    }

    @Override
    public IWizardPage getNextPage() {
        // Follows the wizard's export format, not this page's radio value; any format other than
        // the two BSON kinds gives null.
        switch (wizard.getExportFormat()) {
            case BSON_ARCHIVE:
                return wizard.archivePage;
            case BSON_FOLDER:
                return wizard.folderPage;
        }
        return null;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.formatPage;
    }

    @Override
    public void refresh() {
        // Every option button is enabled again on each refresh.
        getOptionButtons().forEach(b -> b.setEnabled(true));
        super.refresh();
    }

    public BsonExportOptions getOptions() {
        return options;
    }

    public void setOptions(BsonExportOptions options) {
        // Each button is ticked exactly when its preference appears in the given list, so the
        // match relies on Option equality.
        Set<Option> opts = new HashSet<>(options.getOptions());
        wizard.optionsByKey.values().stream()
                .forEach(b -> b.setSelected(opts.contains(b.createPreference())));
    }


    private BsonExportOptions buildOptions() {
        // Only ticked buttons contribute, in the map's iteration order.
        List<Option> sel = wizard.optionsByKey.values().stream()
                .filter(OptionButton::getSelected)
                .map(OptionButton::createPreference)
                .collect(Collectors.toList());
        return new BsonExportOptions(sel);
    }

    @Override
    public boolean canProceed() {
        this.options = buildOptions();
        return super.canProceed();
    }

    @Override
    public String validate() {
        // Folder output needs no extra checks; archive output needs --archive support and a
        // single-collection export.
        if (getSelectedValue() == OutputFormat.BSON_ARCHIVE) {
            MongoDump mongoDump = wizard.scriptHost;
            if (!mongoDump.supportsOption("--archive")) {
                Logger.debug("archive option not supported: {0}", mongoDump.getSupportedOptions());
                return "The current version of 'mongodump' does not support an archive export.";
            }
            if (!wizard.singleCollection) {
                return "'mongodump' only supports creating archives of either: full server, single full database or single collection/view.";
            }
        }
        return super.validate();
    }

    @Override
    protected Object getInitialValue() {
        return getDefaultFormat();
    }

}
