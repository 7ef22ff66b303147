/*
 * Export option that is offered only when the base rules allow it and the wizard's current scope
 * is SERVER; the scope is checked again on each isSupported call.
 */
package app.utils.export;

public class ServerOnlyExportOption extends ExportOption {
    final ExportWizard wizard;

    public ServerOnlyExportOption(ExportWizard wizard, String value, String label, String description, boolean prepareToBlock) {
        super(wizard, value, label, description, prepareToBlock);
        this.wizard = wizard;
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.getScope().equals(ExportEvent.SERVER);
    }

}
