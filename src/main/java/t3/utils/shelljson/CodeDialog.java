package t3.utils.shelljson;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows generated shell code, such as the command that creates a user or a role, read-only.
 */
public class CodeDialog extends JsonDocViewerDialog {

    /**
     * Takes only the parent shell, unlike JsonViewerDialog, which also takes a format and a
     * formatter.
     */
    public CodeDialog(Shell shell) {
        super(shell);
    }
}
