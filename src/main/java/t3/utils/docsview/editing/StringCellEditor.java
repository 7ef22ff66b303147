/*
 * Cell editor for string fields. It passes FieldType.STRING and the given EditorFactory to
 * TextWithDialogCellEditor, which provides all of the behaviour.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;

public class StringCellEditor extends TextWithDialogCellEditor {

    public StringCellEditor(Composite parent, EditorFactory editorFactory) {
        super(parent, FieldType.STRING, editorFactory);
    }

}
