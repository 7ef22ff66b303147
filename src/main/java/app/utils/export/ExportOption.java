/*
 * Option button for the export wizard whose help texts come from the wizard's property store under
 * the BSONOptionButton scope.
 */
package app.utils.export;

import t3.utils.gui.OptionButton;

public class ExportOption extends OptionButton {
    final ExportWizard wizard;

    public ExportOption(
            ExportWizard wizard,
            String id,
            String displayName,
            String description,
            boolean initiallySelected
    ) {
        super(id, displayName, description, initiallySelected);
        this.wizard = wizard;
        this.setHelpRegistry(wizard.getPropertyStore().scope("BSONOptionButton"));
    }

    @Override
    public boolean isSupported() {
        // Supported only if the base button is supported and the wizard has a script host that
        // reports support for this id; a null script host makes the option unsupported.
        return super.isSupported() ? wizard.scriptHost != null ? wizard.scriptHost.supportsOption(id) : false : false;
    }
}
