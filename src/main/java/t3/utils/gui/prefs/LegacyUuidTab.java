/*
 * Builds the preferences tab where the user picks how legacy (0x03) UUIDs are encoded, and writes
 * the choice back to AppSettings. createTab fills a read-only combo with one item per UuidEncoding
 * constant, tags each item with its constant under the item's index, and preselects the stored
 * setting. validate later reads the tag of the selected item and stores it. createTab must run
 * before validate, since validate reads the combo that createTab creates. A help toolbar and a
 * link to an external article complete the panel.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.pmw.tinylog.Logger;

import app.utils.ExternalLink;
import t3.utils.settings.AppSettings;
import t3.utils.settings.UuidEncoding;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

class LegacyUuidTab implements SettingsTab {

    /**
     * Set by createTab and read by validate. It holds one item per UuidEncoding constant, in
     * declaration order.
     */
    private Combo encodingCombo;

    LegacyUuidTab() {
    }

    @Override
    public TabItem createTab(TabFolder parent) {
        final TabItem item = new TabItem(parent, SWT.NONE);
        item.setText("Legacy UUID");

        final Composite panel = new Composite(parent, SWT.NONE);
        // Three columns: the label, the combo and the help toolbar share the first row, and the
        // link spans all three below them.
        panel.setLayout(LayoutBuilder.fillDefaults().numColumns(3)
                .equalWidth(false).margins(10, 10).spacing(10, 10)
                .create());
        item.setControl(panel);

        final Label label = new Label(panel, SWT.NONE);
        label.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER)
                .span(1, 1).grab(false, false)
                .create());
        label.setText("Legacy UUID (0x03) Encoding:");

        encodingCombo = new Combo(panel, SWT.READ_ONLY);
        encodingCombo.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(1, 1).grab(true, false)
                .create());
        // Each entry's encoding is stored under its item index
        for (UuidEncoding encoding : UuidEncoding.values()) {
            // The item count before add equals the new item's index, so the key matches what
            // validate builds from getSelectionIndex. For example, the third constant is stored
            // under "2".
            final int idx = encodingCombo.getItemCount();
            encodingCombo.add(encoding.toString());
            encodingCombo.setData("" + idx, encoding);
            // If no constant equals the stored setting, the combo is left with no selection.
            if (AppSettings.getInstance().getEncodingUuidType().equals(encoding)) {
                encodingCombo.select(idx);
            }
        }

        SwtUtils.createToolBar(panel,
                "Legacy .NET / C# Encoding:\nThe default encoding used by the .NET/C# driver. "
                + "Studio 3T will read, store and display the UUID the same way a .NET application would do.\n\n"

                + "Legacy Java Encoding:\nThe default encoding used by the Java driver. "
                + "Studio 3T will read, store and display the UUID the same way a Java application would do.\n\n"

                + "Legacy Python Encoding:\nThe default encoding used by the Python driver. "
                + "Studio 3T will read, store and display the UUID the same way a Python application would do.\n\n"

                + "No Encoding / Raw Data:\nNo conversion is being performed, the data is read, stored "
                + "and displayed in the existing byte order.", 400);

        final Link link = new Link(panel, SWT.WRAP);
        // Spanning three columns with END alignment and vertical grab puts the link across the
        // full width at the bottom of the panel.
        link.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.END)
                .span(3, 1).grab(true, true)
                .create());
        link.setText("<a href=\"" + ExternalLink.ANALYTICS_UUID_BEST_PRACTICES
                + "\">Best Practices for UUID Data in Your MongoDB Database (blog.vendor.example)</a>");
        // The listener launches the anchor's href, which is the ExternalLink value concatenated
        // into the markup above.
        link.addSelectionListener(new LegacyUuidLinkListener(this));

        return item;
    }

    @Override
    public ApplyResult validate() {
        // Uses the same key format as createTab, the selected index turned into a string. A match
        // is saved to AppSettings. Without a match the setting stays unchanged and only an error
        // is logged.
        final Object encoding = encodingCombo.getData(encodingCombo.getSelectionIndex() + "");
        if (null != encoding) {
            AppSettings.getInstance().setEncodingUuidType((UuidEncoding) encoding);

        } else {
            Logger.error("Unexpected data, no EncodingLUUID cached for {0}",
                    encodingCombo.getItem(encodingCombo.getSelectionIndex()));
        }
        // Null tells the caller there is nothing to report. This tab never blocks applying, unlike
        // NetworkTab, which returns an ApplyResult on bad input.
        return null;
    }
}
