/*
 * Export option that is offered only when the wizard's export scope is whole databases, on top of
 * the general support checks in ExportOption (base button support and script host support for this
 * option id).
 */
package app.utils.export;

public class DatabasesBsonOptionCheckbox extends ExportOption {
    final ExportWizard wizard;

    public DatabasesBsonOptionCheckbox(
            ExportWizard wizard,
            String id,
            String displayName,
            String description,
            boolean initiallySelected
    ) {
        super(wizard, id, displayName, description, initiallySelected);
        this.wizard = wizard;

    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.getScope().equals(ExportEvent.DATABASES);
    }
}
