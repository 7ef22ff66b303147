/*
 * Checks that replace-all in a CodeEditor with the find bar replaces "foo" in every letter case
 * when match case is left unchecked.
 */
package t3.utils.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class CodeEditorTest {

    @Test
    void replaceAllIgnoresCaseUnlessMatchCaseIsChecked() {
        Shell shell = new Shell(Display.getDefault());
        CodeEditor editor = new CodeEditor(shell, SWT.NONE, CodeEditor.FLAG_FIND_BAR);
        editor.setText("Foo foo FOO");
        editor.findText.setText("foo");
        editor.replaceText.setText("bar");

        // The listener is invoked directly with a null event, so no button click is simulated.
        new ReplaceAllListener(editor).widgetSelected(null);

        assertEquals("bar bar bar", editor.getText());
        shell.dispose();
    }
}
