package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editing.ValueTextCellEditor;
import t3.utils.docsview.editing.converters.ValueConverter;

/**
 * Inline text editor for ObjectId values; ObjectIdConverter converts between the value and its text.
 */
public class ObjectIdCellEditor extends ValueTextCellEditor {
  public ObjectIdCellEditor(Composite parent) {
    super(parent);
  }

  @Override
  protected ValueConverter createConverter() {
    return new ObjectIdConverter();
  }

}
