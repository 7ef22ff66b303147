/*
 * Edits the index column name of an array-to-rows mapping through one text field. Every change to
 * the text calls save, which copies the trimmed text into the mapping. Load fills the field back
 * from the mapping. Mappings of any other type show an empty field and receive nothing.
 */
package t3.dataman.sqlexport.gui;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.mongomappings.ArrayElementsToRowsMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;

class ArrayRowsPanel extends DescribedPanel {
    private Text indexNameText;

    public ArrayRowsPanel(Composite parent) {
        super(parent, "Map array elements to SQL table rows and configure one mapping per element type.");
        Label label = (Label) this.layoutLabel(new Label(this, SWT.WRAP));
        label.setText("Index column name:");
        this.indexNameText = (Text) this.layoutInput(new Text(this, SWT.BORDER));
        // This listener also fires when readFields calls setText, but save does nothing then
        // because the base panel holds its lock while reading.
        this.indexNameText.addModifyListener((event) -> {
            this.save();
        });
    }

    @Override
    protected void readFields() {
        FieldMapping fieldMapping = (FieldMapping) this.get();
        // Stays empty when the mapping is another type, so an index name left from an earlier
        // array-to-rows mapping does not remain in the field.
        String indexColumnName = "";
        if (fieldMapping instanceof ArrayElementsToRowsMapping) {
            ArrayElementsToRowsMapping aetrMapping = (ArrayElementsToRowsMapping) fieldMapping;
            indexColumnName = aetrMapping.getIndexColumnName();
        }

        this.indexNameText.setText(StringUtils.trimToEmpty(indexColumnName));
    }

    @Override
    protected void writeFields() {
        FieldMapping fieldMapping = (FieldMapping) this.get();
        if (fieldMapping instanceof ArrayElementsToRowsMapping) {
            ArrayElementsToRowsMapping aetrMapping = (ArrayElementsToRowsMapping) fieldMapping;
            // Trimming here matches the trimmed value shown on load, so typing " idx " stores
            // "idx". The setter runs only when the stored value actually differs.
            String newName = StringUtils.trimToEmpty(this.indexNameText.getText());
            if (!Objects.equals(aetrMapping.getIndexColumnName(), newName)) {
                aetrMapping.setIndexColumnName(newName);
            }
        }

    }
}
