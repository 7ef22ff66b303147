/*
 * Value-carrying restore option. Like RestoreOption, it shows "label (flag)" and is supported only
 * when the panel holds a capabilities object whose supportsOption accepts this option's id. A null
 * capabilities object disables it.
 */
package t3.utils.export.bsonimport;

import t3.utils.gui.OptionValueItem;

public class RestoreValueOption extends OptionValueItem
{
    final RestoreOptionsPanel parentPanel;

    public RestoreValueOption(RestoreOptionsPanel parentPanel, String name, String label, String tooltip, boolean selected)
    {
        super(name, label + " (" + name + ")", tooltip, selected);
        this.parentPanel = parentPanel;
    }

    @Override
    public boolean isSupported()
    {
        return super.isSupported() && parentPanel.serverCapabilities != null &&
            parentPanel.serverCapabilities.supportsOption(id);
    }
}
