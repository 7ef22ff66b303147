/*
 * Empty composite that reports a fixed size of 50 by 30, scaled through SwtUtils, whatever hints
 * it gets. The details dialog uses it to fill one grid cell.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.SwtUtils;

class FixedSizeComposite extends Composite {
    final LicenseDetailsDialog dialog;

    FixedSizeComposite(LicenseDetailsDialog dialog, Composite parent, int style) {
        super(parent, style);
        this.dialog = dialog;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(SwtUtils.scaleX(50), SwtUtils.scaleY(30));
    }
}
