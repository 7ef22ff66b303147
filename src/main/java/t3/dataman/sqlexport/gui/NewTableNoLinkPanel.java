/*
 * Table link panel for storing data in a new table with no link. It edits only the inherited table
 * and primary key fields, and its link hooks do nothing.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.sqlexport.mongomappings.Relationship;

class NewTableNoLinkPanel extends TableLinkPanel {
    public NewTableNoLinkPanel(Composite parent) {
        super(parent, "Store data in a new table and do not create a link.");
    }

    @Override
    protected void loadLinkFields(Relationship relationship) {
    }

    @Override
    protected void saveLinkFields(Relationship relationship) {
    }
}
