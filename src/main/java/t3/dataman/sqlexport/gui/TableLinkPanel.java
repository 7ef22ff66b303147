/*
 * Base for panels that store mapped data in a table of its own. It edits the relationship's table
 * name and primary key name, then hands the same relationship to the subclass hooks for
 * link-specific fields. readFields and writeFields are final, so subclasses extend them only
 * through loadLinkFields and saveLinkFields, which run after the shared fields.
 */
package t3.dataman.sqlexport.gui;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.mongomappings.KeyMapping;
import t3.utils.sqlexport.mongomappings.OwnKeyMapping;
import t3.utils.sqlexport.mongomappings.ReferenceKeyMapping;
import t3.utils.sqlexport.mongomappings.Relationship;

abstract class TableLinkPanel extends MappingPanel {
    private Text tableNameText;
    private Text primaryKeyText;

    public TableLinkPanel(Composite parent, String descripton) {
        super(parent, descripton);
        Label tableNameLabel = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        tableNameLabel.setText("Table name: ");
        this.tableNameText = (Text) this.layoutInput(new Text(this, SWT.BORDER));
        this.tableNameText.addModifyListener((event) -> {
            this.save();
        });
        Label primaryKeyLabel = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        primaryKeyLabel.setText("Primary key name: ");
        this.primaryKeyText = (Text) this.layoutInput(new Text(this, SWT.BORDER));
        this.primaryKeyText.addModifyListener((event) -> {
            this.save();
        });
    }

    @Override
    protected final void readFields() {
        Relationship relationship = (Relationship) this.get();
        String tableName = relationship.getTableName();
        this.tableNameText.setText(StringUtils.trimToEmpty(tableName));
        KeyMapping primaryKey = relationship.getPrimaryKey();
        // A key of its own is editable. Any other primary key is treated as a reference to another
        // field mapping and is shown disabled, with a description instead of a name.
        if (primaryKey instanceof OwnKeyMapping) {
            String primaryKeyName = primaryKey.getKeyName();
            this.primaryKeyText.setEnabled(true);
            this.primaryKeyText.setText(StringUtils.trimToEmpty(primaryKeyName));
        } else {
            ReferenceKeyMapping referenceKey = (ReferenceKeyMapping) primaryKey;
            this.primaryKeyText.setEnabled(false);
            // A reference to a field mapping named "customer" shows "(reference to field mapping
            // 'customer')".
            this.primaryKeyText.setText("(reference to field mapping '" + referenceKey.getFieldMappingName() + "')");
        }

        // Link fields load last, after the shared fields are filled.
        this.loadLinkFields(relationship);
    }

    @Override
    protected final void writeFields() {
        Relationship relationship = (Relationship) this.get();
        // With no relationship set, nothing is written, including the link fields.
        if (relationship != null) {
            String tableName = this.tableNameText.getText();
            // Only the stored name is trimmed before comparing. A stored " orders" against the
            // text "orders" counts as equal and writes nothing, while the text "orders " differs
            // and is stored with its trailing space.
            if (!Objects.equals(StringUtils.trimToEmpty(relationship.getTableName()), tableName)) {
                relationship.setTableName(tableName);
            }

            KeyMapping primaryKey = relationship.getPrimaryKey();
            // A reference key's text is disabled and holds the description, so only a key of
            // its own is compared and written as the key name here.
            if (primaryKey instanceof OwnKeyMapping) {
                String primaryKeyName = this.primaryKeyText.getText();
                if (!Objects.equals(StringUtils.trimToEmpty(primaryKey.getKeyName()), primaryKeyName)) {
                    primaryKey.setKeyName(primaryKeyName);
                }
            }

            // Link fields save after the shared fields, using the same relationship.
            this.saveLinkFields(relationship);
        }
    }

    /**
     * Fills the subclass fields from the relationship; it is called while the base panel's lock is
     * held.
     */
    protected abstract void loadLinkFields(Relationship relationship);

    /**
     * Copies the subclass fields into the relationship; it is called only when a relationship is
     * set.
     */
    protected abstract void saveLinkFields(Relationship relationship);
}
