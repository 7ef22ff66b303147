/*
 * Edits the column name and SQL type of a column mapping. The name text saves on every change, and
 * the type combo saves on selection through its listener. Both paths run writeFields, which writes
 * both values back. The combo lists every SqlType in declaration order, so a combo index and a
 * type ordinal are the same number in both directions.
 */
package t3.dataman.sqlexport.gui;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import db.veltavio.SqlFormat;
import app.veltavio.schema.SqlType;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;

class FieldColumnPanel extends DescribedPanel {
    private Text columnNameText;
    private Combo columnTypeCombo;

    public FieldColumnPanel(Composite parent) {
        super(parent, "Map a basic, non-structured field to a dedicated column in SQL.");
        Label label = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        label.setText("Column name:");
        this.columnNameText = (Text) this.layoutInput(new Text(this, SWT.BORDER));
        this.columnNameText.addModifyListener((event) -> {
            this.save();
        });
        label = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        label.setText("Column type:");
        this.columnTypeCombo = (Combo) this.layoutInput(new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY));
        this.columnTypeCombo.addSelectionListener(new ColumnTypeComboListener(this));
    }

    @Override
    protected void readFields() {
        FieldMapping fieldMapping = (FieldMapping) this.get();
        // Mappings of any other type leave both widgets unchanged.
        if (fieldMapping instanceof ColumnMapping) {
            ColumnMapping colMapping = (ColumnMapping) fieldMapping;
            // Type names are rendered in the SQL dialect of the mapping's database.
            SqlFormat sqlFormat = colMapping.getDatabase().getCatalog().getNameGenerator().getSqlFormat();
            String columnName = colMapping.getColumnName();
            this.columnNameText.setText(StringUtils.trimToEmpty(columnName));
            SqlType type = colMapping.getSqlType();
            String[] typeNames = Arrays.stream(SqlType.values()).map((sqlType) -> {
                return sqlType.toNativeDisplayString(sqlFormat);
            }).toArray((size) -> {
                return new String[size];
            });
            // Only the recommended type's entry gets the marker. If the recommended type has
            // ordinal 3, the fourth item reads as its display name followed by " [DEFAULT]", while
            // the selection shows the mapping's current type.
            int defaultTypeIndex = colMapping.recommendedSqlType().ordinal();
            typeNames[defaultTypeIndex] = typeNames[defaultTypeIndex] + " [DEFAULT]";
            this.columnTypeCombo.setItems(typeNames);
            // Selecting by ordinal relies on the items having just been built from
            // SqlType.values() in the same order.
            this.columnTypeCombo.select(type.ordinal());
        }

    }

    @Override
    protected void writeFields() {
        FieldMapping fieldMapping = (FieldMapping) this.get();
        if (fieldMapping instanceof ColumnMapping) {
            ColumnMapping colMapping = (ColumnMapping) fieldMapping;
            // Trimmed so that typing "  amount " stores "amount", matching the trimmed text that
            // load displays.
            String columnName = StringUtils.trimToEmpty(this.columnNameText.getText());
            if (!Objects.equals(colMapping.getColumnName(), columnName)) {
                colMapping.setColumnName(columnName);
            }

            // The selection index maps back to a type by the same ordinal rule used when the items
            // were built.
            SqlType type = SqlType.values()[this.columnTypeCombo.getSelectionIndex()];
            // Setters run only on a real change, so a keystroke in the name field does not rewrite
            // an unchanged type.
            if (!Objects.equals(colMapping.getSqlType(), type)) {
                colMapping.setSqlType(type);
            }
        }

    }
}
