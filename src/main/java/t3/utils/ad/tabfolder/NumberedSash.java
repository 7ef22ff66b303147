/*
 * SashContainer that numbers each instance from a shared static counter, starting at 0, and labels
 * itself by orientation in toString.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.SashContainer;

public class NumberedSash extends SashContainer {
    protected static int instanceCount = 0;

    private int counter = instanceCount++;

    public NumberedSash(Composite composite, int style) {

        super(composite, style);
    }

    @Override
    public String toString() {
        // A set SWT.VERTICAL bit gives the label "Horizontal", anything else "Vertical"; e.g. the
        // third sash created, vertical, prints "Horizontal Sash #2".
        if ((getOrientation() & SWT.VERTICAL) > 0) {
            return "Horizontal" + " Sash #" + counter;
        } else {
            return "Vertical" + " Sash #" + counter;
        }
    }
}
