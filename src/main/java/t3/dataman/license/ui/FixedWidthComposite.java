/*
 * Empty spacer that reports SwtUtils.scaleX(50) wide and zero high whatever the hints, fixing the
 * width of the license grid's first column.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.SwtUtils;

class FixedWidthComposite extends Composite {
    final LicenseCheckPage page;

    FixedWidthComposite(LicenseCheckPage page, Composite parent, int style) {
        super(parent, style);
        this.page = page;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(SwtUtils.scaleX(50), 0);
    }
}
