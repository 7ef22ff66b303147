/*
 * Empty composite that reports a width of 50, scaled through SwtUtils, and a height of zero. The
 * status panel uses it to fill one grid cell without adding height.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.SwtUtils;

class FixedWidthComposite2 extends Composite {
    final LicenseStatusPanel panel;

    FixedWidthComposite2(LicenseStatusPanel panel, Composite parent, int style) {
        super(parent, style);
        this.panel = panel;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(SwtUtils.scaleX(50), 0);
    }
}
