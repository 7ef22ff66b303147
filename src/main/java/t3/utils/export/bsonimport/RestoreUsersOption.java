/*
 * Checkbox for restoring users and roles. It is supported only when the capabilities allow it, the
 * panel reports support, and oplog replay is not selected, mirroring OplogReplayOption.
 */
package t3.utils.export.bsonimport;

class RestoreUsersOption extends RestoreOption
{
    final RestoreOptionsPanel parentPanel;
    RestoreUsersOption(RestoreOptionsPanel parentPanel, String id, String label, String tooltip, boolean selected)
    {
        super(parentPanel, id, label, tooltip, selected);
        this.parentPanel = parentPanel;
    }

    @Override
    public boolean isSupported()
    {
        return super.isSupported() && parentPanel.isRestoreUsersSupported()
            && !parentPanel.oplogReplayOption.getSelected();
    }
}
