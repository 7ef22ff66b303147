/*
 * Builds the page that asks whether to import settings from an earlier edition. It shows one
 * "don't import" radio and one radio for each edition whose legacy directory ImportState found.
 * User clicks go through the selection listeners to setSelectedEdition, which refreshes the wizard
 * host. loadFrom goes the other way: it sets the edition from the model and notifies the
 * observers, which then set every radio's selection to match. saveTo copies the current choice
 * back into ImportSettingsModel.
 */
package t3.dataman.license.ui;

import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.dataman.wizard.ObservableSubject;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.Edition;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ImportSettingsPage implements PageContent {

    private final ImportState importState;
    private final WizardCallbacks pageHost;

    private boolean settingsImported = false;

    // current input data
    private Edition selectedEdition = null;

    /**
     * Observers registered in createControl match each radio's selection to selectedEdition
     * whenever loadFrom notifies them.
     */
    private final ObservableSubject observable = new ObservableSubject();

    public ImportSettingsPage(ImportState importState, Composite parent, WizardCallbacks pageHost) {
        this.importState = importState;
        this.pageHost = pageHost;
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return "Import Settings From a Previous Version.";
    }

    public void loadFrom(ImportSettingsModel model) {
        // The edition is assigned before the notification, so the observers read the new value.
        // Unlike setSelectedEdition, this does not refresh the host.
        selectedEdition = model.selectedEdition;
        observable.notifyObservers();
    }

    public void saveTo(ImportSettingsModel model) {
        model.selectedEdition = selectedEdition;
    }

    final void setSelectedEdition(Edition selectedEdition) {
        // An unchanged value, including null to null, returns here without refreshing the host;
        // each real change refreshes it once.
        if (this.selectedEdition == selectedEdition) {
            return;
        }
        this.selectedEdition = selectedEdition;
        pageHost.refresh();
    }

    private void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.defaults().numColumns(1).equalWidth(false).spacing(5, 15).margins(15, 15).create());
        // The 650-pixel width hint with default height gives the wrapping heading a fixed width to
        // break its lines against.
        container.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).hint(650, -1).grab(true, true).create());

        Link heading = new Link(container, SWT.WRAP);
        heading.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        heading.setText("It looks like you've probably used Studio 3T before, perhaps even when it was called MongoChef. Do you want to import your settings?");

        // set up radios

        Map<String, Edition> optionMap = ImmutableMap.of(
                "Import my settings from an earlier Core edition.", Edition.CORE,
                "Import my settings from an earlier Pro edition.", Edition.PRO,
                "Import my settings from an earlier Enterprise edition.", Edition.ENTERPRISE);

        // selecting this radio clears the selected edition

        String neverMind = "Don't import anything.";
        // This radio comes first; the edition radios follow in map insertion order, which
        // ImmutableMap keeps, so they appear as Core, Pro, Enterprise.
        Button button0 = new Button(container, SWT.RADIO);
        button0.setLayoutData(GridDataBuilder.defaults()
                .align(SWT.FILL, SWT.CENTER).indent(10, 0).grab(false, false).create());
        button0.setText(neverMind);
        button0.addSelectionListener(new NoImportSelectionListener(this, button0));
        // In SWT a programmatic setSelection fires no selection event, so these observers never
        // call back into setSelectedEdition.
        observable.addObserver((source, arg) -> {
            if (selectedEdition == null) {
                button0.setSelection(true);
            } else {
                button0.setSelection(false);
            }
        });

        // Only editions whose legacy directory exists get a radio. If none exist, the no-import
        // radio is the only choice.
        Set<Edition> editions = importState.legacyEditions;

        // create a radio for each available edition
        optionMap.forEach((title, edition) -> {
            // For example, with only the Core and Enterprise directories present, the Pro entry
            // returns here and two edition radios are built.
            if (!editions.contains(edition)) {
                return;
            }
            Button opt = new Button(container, SWT.RADIO);
            opt.setLayoutData(GridDataBuilder.defaults()
                    .align(SWT.FILL, SWT.CENTER).indent(10, 0).grab(false, false).create());
            opt.setText(title);
            opt.addSelectionListener(new EditionSelectionListener(this, opt, edition));
            observable.addObserver((source, arg) -> {
                // Each edition radio is selected only when its own edition is the current choice,
                // so a null choice clears all of them.
                if (edition == selectedEdition) {
                    opt.setSelection(true);
                } else {
                    opt.setSelection(false);
                }
            });
        });

    }

    @Override
    public void loadModel(Serializable model) {
        saveTo((ImportSettingsModel) model);
    }

    @Override
    public void updateModel(Serializable model) {
        loadFrom((ImportSettingsModel) model);
    }

}
