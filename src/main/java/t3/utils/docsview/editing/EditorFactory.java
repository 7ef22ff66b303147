/*
 * Defines the factory that the editing code uses to build an editor for a FieldType. It declares
 * four abstract methods: an inline cell editor, a field editor inside a composite, a dialog editor
 * inside a shell, and a field editor that does not depend on a type.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.docsview.editing.cells.FieldCellEditor;
import app.utils.document.FieldType;

public abstract class EditorFactory {
    public abstract CellEditor createCellEditor(FieldType type, Composite parent);
    public abstract FieldCellEditor createFieldEditor(FieldType type, Composite parent);
    public abstract FieldEditorDialog createDialogEditor(FieldType type, Shell parent);
    public abstract FieldCellEditor createDefaultFieldEditor(Composite parent);
}
