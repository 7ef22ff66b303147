/*
 * Shows a CustomMessageDialog built from the given title, image, message, dialog image type,
 * button labels and default button index, and replaces the shell style bits while its shell is
 * being configured.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.CustomMessageDialog;

class ResizableDialog extends CustomMessageDialog {

    ResizableDialog(SqlExportEditor outer, Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        setShellStyle(131104);
    }
}
