/*
 * Value option that counts as supported only when its base checks pass and the oplog replay option
 * is currently selected, which ties the limit to replay.
 */
package t3.utils.export.bsonimport;

class OplogLimitOption extends RestoreValueOption
{
    final RestoreOptionsPanel parentPanel;
    OplogLimitOption(RestoreOptionsPanel parentPanel, String id, String label, String tooltip, boolean selected)
    {
        super(parentPanel, id, label, tooltip, selected);
        this.parentPanel = parentPanel;
    }

    @Override
    public boolean isSupported()
    {
        return super.isSupported()
            && parentPanel.oplogReplayOption.getSelected();
    }
}
