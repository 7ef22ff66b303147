/*
 * Oplog replay checkbox. It is supported only when the capabilities accept the flag, the panel
 * allows replay, and restoring users and roles is not selected, so the two exclude each other.
 */
package t3.utils.export.bsonimport;

class OplogReplayOption extends RestoreOption
{
    final RestoreOptionsPanel parentPanel;
    OplogReplayOption(RestoreOptionsPanel parentPanel, String id, String label, String tooltip, boolean selected)
    {
        super(parentPanel, id, label, tooltip, selected);
        this.parentPanel = parentPanel;
    }

    @Override
    public boolean isSupported()
    {
        return super.isSupported() && parentPanel.isOplogReplaySupported()
            && !parentPanel.restoreUsersOption.getSelected();
    }
}
