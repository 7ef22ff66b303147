/*
 * Field chooser dialog for picking text-index fields to weight. It reuses FieldChooserDialog,
 * changes only the title and the chooser label text, and returns the parent's dialog area
 * unchanged.
 */
package t3.dataman.index;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.FieldChooserDialog;

public class WeightedFieldsDialog extends FieldChooserDialog
{
    public WeightedFieldsDialog(Shell shell, app.utils.document.RootDocument doc)
    {
        super(shell, doc);

        setTitle("Choose Weighted Field(s)");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        final Control control = super.createDialogArea(parent);

        // The label exists only after the parent builds the dialog area, so it must be relabelled
        // after the super call.
        chooseFieldsLabel.setText("Or choose fields for which you want to set a weight");

        return control;
    }
}
