/*
 * Shows the description for mapping a collection's documents to SQL; no fields are read or
 * written.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

class CollectionPanel extends DescribedPanel {
    public CollectionPanel(Composite parent) {
        super(parent, "Map documents in a collection to SQL.");
    }

    @Override
    protected void readFields() {
    }

    @Override
    protected void writeFields() {
    }
}
