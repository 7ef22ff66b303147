/*
 * Builds the agreement page: the agreement content from the shared GuiComponents instance, with
 * agree and disagree radios below it. The radio listeners route user clicks to setAgreed, which
 * keeps the radios in step and refreshes the wizard host. loadFrom and saveTo move the choice
 * between the radios and ImportSettingsModel.eulaAccepted, so the model's flag only changes when
 * saveTo runs.
 */
package t3.dataman.license.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;

import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.gui.GuiComponents;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class EulaPage implements PageContent {

    private final ImportState importState;
    private final WizardCallbacks pageHost;

    /**
     * Package-visible so the two selection listeners can read their state; both buttons are
     * created in createControl, which the constructor calls.
     */
    Button agreeButton;
    Button disagreeButton;

    public EulaPage(ImportState importState, Composite parent, WizardCallbacks pageHost) {
        this.importState = importState;
        this.pageHost = pageHost;
        // The widgets are built before the constructor returns, so the buttons already exist when
        // the wizard calls any other method.
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return "End User License Agreement";
    }

    public void loadFrom(ImportSettingsModel model) {
        // A false flag selects the disagree radio rather than leaving both radios empty.
        setAgreed(model.eulaAccepted);
    }

    public void saveTo(ImportSettingsModel model) {
        model.eulaAccepted = isAgreed();
    }

    public boolean isAgreed() {
        // The button is null only before createControl has run; while it is null, the page reports
        // the agreement as not accepted.
        return (agreeButton == null) ? false : agreeButton.getSelection();
    }

    /**
     * Called from both radio listeners and from loadFrom. The getSelection checks skip redundant
     * setSelection calls. The host refresh runs on every call, whether or not any selection
     * actually changed.
     */
    public void setAgreed(boolean agree) {
        if (agreeButton == null) {
            return;
        }
        if (agree) {
            if (!agreeButton.getSelection()) {
                agreeButton.setSelection(true);
            }
        } else {
            if (!disagreeButton.getSelection()) {
                disagreeButton.setSelection(true);
            }
        }
        // The refresh runs after the selection is updated, so the host sees the new agreement
        // state.
        pageHost.refresh();
    }

    private void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL)
                .grab(true, true).create());
        container.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());

        // display EULA

        GuiComponents.getInstance().createContent(container);

        // set up radio buttons

        Composite buttons = new Composite(container, SWT.NONE);
        // The radio row is centered and grabs extra width but no extra height.
        buttons.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL)
                .grab(true, false).create());
        buttons.setLayout(RowLayoutFactory.fillDefaults().margins(10, 10).spacing(30).create());

        // Both radios share the buttons composite, so SWT treats them as one group and a user
        // click on one clears the other.
        agreeButton = new Button(buttons, SWT.RADIO);
        agreeButton.setText("I agree");
        agreeButton.addSelectionListener(new AgreeSelectionListener(this));

        disagreeButton = new Button(buttons, SWT.RADIO);
        disagreeButton.setText("I don't agree");
        disagreeButton.addSelectionListener(new DisagreeSelectionListener(this));

    }

    private void loadEulaText(Composite container) {
        Text eulaText = new Text(container,
                SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        eulaText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        eulaText.setEditable(false);

        // read EULA text

        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/t3/utils/gui/3T-EULA.txt"),
                Charset.forName("UTF-8")))) {
            StringBuilder b = new StringBuilder();
            String l;
            while ((l = r.readLine()) != null) {
                b.append(l).append('\n');
            }
            eulaText.setText(b.toString());
        } catch (IOException e) {
            Logger.error(e, "Unable to read Example Corp EULA file.");
        }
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
