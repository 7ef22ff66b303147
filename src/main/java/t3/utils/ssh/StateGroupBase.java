package t3.utils.ssh;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A panel of settings that are switched on and off together: enabling or disabling the panel
 * does the same to every control inside it.
 */
public class StateGroupBase extends Composite {

    public StateGroupBase(Composite parent) {
        super(parent, SWT.NONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled leaves the children's own enabled flags alone, so they are set one by
        // one.
        super.setEnabled(enabled);
        setContentEnabled(enabled);
    }

    protected void setContentEnabled(boolean enabled) {
        for (Control child : getChildren()) {
            setTreeEnabled(child, enabled);
        }
    }

    private static void setTreeEnabled(Control control, boolean enabled) {
        control.setEnabled(enabled);
        // A nested StateGroupBase is only sent setEnabled. Its override walks its own children, so
        // they are not visited twice.
        if (control instanceof Composite && !(control instanceof StateGroupBase)) {
            for (Control child : ((Composite) control).getChildren()) {
                setTreeEnabled(child, enabled);
            }
        }
    }
}
