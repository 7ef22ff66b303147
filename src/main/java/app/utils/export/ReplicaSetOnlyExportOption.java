/*
 * Export option that is supported only when the ServerOnlyExportOption checks pass and the
 * wizard's source connection is a replica set.
 */
package app.utils.export;

class ReplicaSetOnlyExportOption extends ServerOnlyExportOption {
    final ExportWizard wizard;

    ReplicaSetOnlyExportOption(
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
        return super.isSupported() && wizard.sourceConnection.isReplicaSet();
    }
}
