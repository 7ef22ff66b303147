/*
 * Shows a clock icon beside right-aligned text in a two-column grid, and hides the whole composite
 * whenever there is no text. The constructor's format argument is only the initial text. setText
 * and setDuration later replace it, toggle visibility and lay out the parent again, so the space
 * the label frees or needs is recomputed.
 */
package t3.utils.gui;

import java.time.Duration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.TextUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * a simple label that contains a clock icon and text, used to show a
 * duration.
 */
public class DurationLabel extends Composite {

    public DurationLabel(Composite parent, int style) {
        // With a null format the label starts empty and hidden, and stays hidden until setText
        // receives non-empty text.
        this(parent, style, null);
    }

    public DurationLabel(Composite parent, int style, String format) {
        super(parent, style);
        setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());
        this.iconLabel = new Label(this, SWT.NONE);
        iconLabel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.RIGHT, SWT.END).setSpan(1, 1).setGrab(true, false).create());
        iconLabel.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clock-select.png"));
        this.textLabel = new Label(this, SWT.NONE);
        textLabel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.RIGHT, SWT.END).setSpan(1, 1).setGrab(true, false).create());

        if (format != null && !format.isEmpty()) {
            textLabel.setText(format);
        } else {
            textLabel.setText("");
            this.setVisible(false);
        }

    }

    public void setText(String text) {
        // Null and empty text both hide the composite and any other text shows it, so visibility
        // always tracks whether there is something to display.
        if (text == null || text.isEmpty()) {
            this.setVisible(false);
            textLabel.setText("");
        } else {
            this.setVisible(true);
            textLabel.setText(text);
        }
        // update parent layout as the visible status might change
        this.getParent().layout();
    }

    public void setDuration(Duration duration) {
        // Goes through setText, so if formatDuration returns an empty string the label is hidden
        // too.
        setText(TextUtils.formatDuration(duration));
    }

    protected Label iconLabel;
    protected Label textLabel;

    public DurationLabel setDefaultLayoutData() {
        setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).setSpan(1, 1).create());
        return this;
    }

}
