/*
 * Shows the description for mapping embedded objects to SQL; reading and writing do nothing.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

class EmbeddedPanel extends DescribedPanel {
    public EmbeddedPanel(Composite parent) {
        super(parent, "Map embedded objects to SQL.");
    }

    @Override
    protected void readFields() {
    }

    @Override
    protected void writeFields() {
    }
}
