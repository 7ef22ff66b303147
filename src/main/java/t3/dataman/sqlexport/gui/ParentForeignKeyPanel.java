/*
 * Adds a foreign key name field to the table link panel, for relationships linked by a key on the
 * parent table. The base class loads and saves the table and primary key fields first. It then
 * calls these hooks with the same relationship object.
 */
package t3.dataman.sqlexport.gui;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.mongomappings.LinkOnParentRelationship;
import t3.utils.sqlexport.mongomappings.Relationship;

class ParentForeignKeyPanel extends TableLinkPanel {
    private Text foreignKeyText;

    public ParentForeignKeyPanel(Composite parent) {
        super(parent, "Store data in a new SQL table and create a link using a foreign key on the parent table.");
        Label foreignKeyLabel = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        foreignKeyLabel.setText("Foreign key name: ");
        this.foreignKeyText = (Text) this.layoutInput(new Text(this, SWT.BORDER));
        this.foreignKeyText.addModifyListener((event) -> {
            this.save();
        });
    }

    @Override
    protected void loadLinkFields(Relationship relationship) {
        // Other relationship types show an empty field instead of a name left over from a
        // previously loaded relationship.
        String foreignKeyName = "";
        if (relationship instanceof LinkOnParentRelationship) {
            LinkOnParentRelationship oooprel = (LinkOnParentRelationship) relationship;
            foreignKeyName = oooprel.getForeignKeyName();
        }

        this.foreignKeyText.setText(foreignKeyName);
    }

    @Override
    protected void saveLinkFields(Relationship relationship) {
        // Stored as typed, without trimming, so any surrounding spaces reach the relationship.
        String foreignKeyName = this.foreignKeyText.getText();
        // Only LinkOnParentRelationship relationships keep this name; other types ignore the text.
        if (relationship instanceof LinkOnParentRelationship) {
            LinkOnParentRelationship oooprel = (LinkOnParentRelationship) relationship;
            // The setter is skipped when the name is unchanged, which is the case when the save
            // was started by the table name or primary key field.
            if (!Objects.equals(oooprel.getForeignKeyName(), foreignKeyName)) {
                oooprel.setForeignKeyName(foreignKeyName);
            }
        }

    }
}
