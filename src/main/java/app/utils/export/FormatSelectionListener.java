/*
 * Radio-button listener that tells ImportFormatDialog which DescriptionOption belongs to the
 * button that was clicked.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatSelectionListener extends SelectionAdapter {
    final DescriptionOption option;
    final ImportFormatDialog dialog;

    FormatSelectionListener(ImportFormatDialog dialog, DescriptionOption option) {
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.selectOption(option);
    }
}
