/*
 * Two-column composite showing a 16x16 info icon beside a wrapping text label.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * A composite that shows a small message icon, and a message.
 */
public class InfoHintComposite extends Composite {
    public InfoHintComposite(Composite parent, String text) {
        super(parent, SWT.NONE);
        // Two columns put the icon and the text side by side on one row.
        setLayout(LayoutBuilder.swtDefaults().numColumns(2).margins(10, 0).create());
        final Label infoIcon = new Label(this, SWT.NONE);
        // Top alignment keeps the icon level with the first line when the text wraps onto several
        // lines.
        infoIcon.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.CENTER, SWT.TOP).create());
        infoIcon.setImage(ImageCache.getImage("/t3/utils/fc/16x16/info.png"));

        final Label infoLabel = new Label(this, SWT.WRAP);
        // Grabbing the spare space lets the wrapping label take the remaining width, so long text
        // breaks into lines.
        infoLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
        infoLabel.setText(text);
    }
}
