/*
 * Base composite for welcome tabs. It holds the host model, which is null until set from outside;
 * refresh does nothing here, and setFocus reports success whatever the outcome.
 */
package t3.dataman.actions.welcome;

import org.eclipse.swt.widgets.Composite;

import t3.dataman.actions.DataManagerHost;

public abstract class WelcomeTab extends Composite {

    private DataManagerHost model = null;

    public WelcomeTab(Composite parent, int style) {
        super(parent, style);
    }

    protected DataManagerHost getModel() {
        return model;
    }

    @Override
    public boolean setFocus() {
        super.setFocus();
        return true;
    }

    public void refresh() {
    }

    public void setModel(DataManagerHost model) {
        this.model = model;
    }
}
