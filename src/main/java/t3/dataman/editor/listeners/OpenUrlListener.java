/*
 * Toolbar or menu action that marks the top-level tab as the focus area and then opens the shell
 * method reference URL in the system's default program.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;
import t3.utils.gui.TabKind;

class OpenUrlListener extends SelectionAdapter {
    final ShellEditorTab editor;
    OpenUrlListener(ShellEditorTab outerInstance) {
        this.editor = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.focusArea = TabKind.TOP_LEVEL_TAB;
        // Program.launch hands the URL to the operating system; its boolean result is ignored
        // here.
        Program.launch(ExternalLink.SHELL_METHOD_REFERENCE.getUrl());
    }
}
