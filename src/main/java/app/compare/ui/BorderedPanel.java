/*
 * Builds a panel that paints a dashed dark grey rounded border inset from its edges, and centres
 * content that callers supply between two filler labels. Callers add widgets only through
 * populate, which hands them the inner composite.
 */
package app.compare.ui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

final class BorderedPanel extends Composite {
    private final Composite composite;

    public BorderedPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        // Runs on every paint with the current size, so the border follows resizes. The inset is 3
        // scaled pixels and the corner arc is twice that.
        addPaintListener(event -> {
            final Point size = getSize();
            final int margin = SwtUtils.scaleX(3);
            event.gc.setLineStyle(SWT.LINE_DASH);
            event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
            event.gc.fillRectangle(0, 0, size.x, size.x);
            // Width and height take off the inset on both sides plus one pixel, so the right and
            // bottom edges stay inside the area; at size 200 by 100 with inset 3 this draws 193 by
            // 93 from (3,3).
            event.gc.drawRoundRectangle(
                    margin,
                    margin,
                    size.x - margin * 2 - 1,
                    size.y - margin * 2 - 1,
                    margin * 2,
                    margin * 2);
        });
        setLayout(LayoutBuilder.fillDefaults().spacing(-1, 20).margins(10, 10).create());
        // Empty labels above and below grab spare height equally, which keeps the inner composite
        // vertically centred.
        new Label(this, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        composite = new Composite(this, SWT.NONE);
        composite.setLayout(LayoutBuilder.fillDefaults().spacing(-1, 20).create());
        composite.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.CENTER, SWT.CENTER)
                .grab(true, false)
                .create());
        new Label(this, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
    }

    /**
     * Runs the populator at once on the inner composite; children must be created there, not on
     * this panel, to land in the centred area.
     */
    public void populate(Consumer<Composite> populator) {
        populator.accept(composite);
    }
}
