/*
 * Abstract intermediate panel type that only passes the description on to the base panel.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

abstract class DescribedPanel extends BasePanel {
    public DescribedPanel(Composite parent, String descripton) {
        super(parent, descripton);
    }
}
