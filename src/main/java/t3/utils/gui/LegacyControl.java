package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** a hint text field with the search style */
@Deprecated
public class LegacyControl extends HintTextField {

    /**
     * Same as HintTextField, with the SWT.SEARCH style.
     */
    public LegacyControl(Composite parent, String hintText) {
        super(parent, hintText, SWT.SEARCH);
    }

}
