/*
 * Wizard page named "Start Page" whose control is an empty composite, passed to setControl inside
 * createControl as JFace requires.
 */
package t3.dataman.license.ui;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class StartWizardPage extends WizardPage {
    protected StartWizardPage() {
        super("Start Page");
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        setControl(composite);
    }


}
