/*
 * Wizard page offering two radio choices for how collections open, visual query builder or
 * IntelliShell, each with a preview image under it that has a mouse listener. The query builder
 * option starts selected. loadModel writes the current choice into an ImportSettingsModel through
 * saveSelection, while updateModel goes to loadSelection, whose body is empty. Both cast the
 * model, so any other type throws ClassCastException.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.gui.ImageCache;
import t3.utils.settings.ViewMode;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ViewModePage implements PageContent {

    //==================================================================================================================
    //    Instance Variables
    //==================================================================================================================

    Button queryBuilderButton;
    /**
     * Package-private, so classes in the same package, such as the icon mouse listeners that
     * receive this page, can reach both buttons.
     */
    Button intelliShellButton;

    //==================================================================================================================
    //    Constructors
    //==================================================================================================================

    public ViewModePage(ImportState importState, Composite parent, WizardCallbacks wizardHost) {
        createControl(parent);
    }

    //==================================================================================================================
    //    Methods
    //==================================================================================================================

    @Override
    public String getTitle() {
        return "Please select your preferred view when opening a collection";
    }

    public void loadSelection(ImportSettingsModel state) {
    }

    public void saveSelection(ImportSettingsModel state) {
        // IntelliShell wins only when its button is selected; both the query builder choice and
        // the case with neither selected map to COLLECTION_VIEW.
        if (intelliShellButton.getSelection()) {
            state.profile = ViewMode.INTELLISHELL;
        } else if (queryBuilderButton.getSelection()) {
            state.profile = ViewMode.COLLECTION_VIEW;
        } else {
            state.profile = ViewMode.COLLECTION_VIEW;
        }
    }



    private void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(GridDataBuilder.plainBuilder().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        container.setLayout(LayoutBuilder.plainBuilder().create());

        Composite optionsComposite = new Composite(container, SWT.NONE);
        optionsComposite.setLayoutData(GridDataBuilder.plainBuilder().grab(true, true).create());
        // Two columns: the radio buttons fill the first row, and each icon lands under its option
        // in the second.
        optionsComposite.setLayout(LayoutBuilder.plainBuilder().numColumns(2).create());




        // Radio buttons sharing a parent are mutually exclusive in SWT, so selecting one clears
        // the other.
        queryBuilderButton = new Button(optionsComposite, SWT.RADIO | SWT.WRAP);
        queryBuilderButton.setText("Easy data access with visual query builder");
        // Because of this default, saveSelection yields COLLECTION_VIEW unless the user picks
        // IntelliShell.
        queryBuilderButton.setSelection(true);

        intelliShellButton = new Button(optionsComposite, SWT.RADIO | SWT.WRAP);
        intelliShellButton.setText("Shell-centric (IntelliShell with powerful auto-completion)");

        Label collectionViewIcon = new Label(optionsComposite, SWT.NONE);
        // The negative vertical indent of 20 pulls each image up toward its radio button.
        collectionViewIcon.setLayoutData(GridDataBuilder.plainBuilder().align(SWT.FILL, SWT.FILL).grab(true, true).indent(0, -20).create());
        collectionViewIcon.setImage(ImageCache.getImage("/t3/utils/collection_view.png"));
        // The collection view image gets the primary listener and the IntelliShell image the
        // secondary one, and both are given this page.
        collectionViewIcon.addMouseListener(new PrimaryOptionMouseListener(this));

        Label intelliShellIcon = new Label(optionsComposite, SWT.NONE);
        intelliShellIcon.setLayoutData(GridDataBuilder.plainBuilder().align(SWT.FILL, SWT.FILL).grab(true, true).indent(0, -20).create());
        intelliShellIcon.setImage(ImageCache.getImage("/t3/utils/intellishell.png"));
        intelliShellIcon.addMouseListener(new SecondaryOptionMouseListener(this));

        new Label(container, SWT.NONE).setText("Your choice can always be changed later in the General tab in Preferences");
    }

    @Override
    public void loadModel(Serializable model) {
        saveSelection((ImportSettingsModel) model);
    }

    @Override
    public void updateModel(Serializable model) {
        loadSelection((ImportSettingsModel) model);
    }
}
