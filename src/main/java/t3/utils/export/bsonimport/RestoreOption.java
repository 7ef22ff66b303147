/*
 * Checkbox for one restore command-line flag. The flag is appended to its label, e.g. "Don't
 * restore indexes (--noIndexRestore)". It is supported only if the panel's capabilities object
 * exists and accepts the flag.
 */
package t3.utils.export.bsonimport;

import t3.utils.gui.OptionButton;

public class RestoreOption extends OptionButton
{
    final RestoreOptionsPanel parentPanel;

    public RestoreOption(RestoreOptionsPanel parentPanel, String name, String label, String tooltip, boolean selected)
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
