/*
 * Mapping panel with an empty description and no fields, so loading and saving do nothing.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

class EmptyPanel extends MappingPanel {
    public EmptyPanel(Composite parent) {
        super(parent, "");
    }

    @Override
    protected void readFields() {
    }

    @Override
    protected void writeFields() {
    }
}
