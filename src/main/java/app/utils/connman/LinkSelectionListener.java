package app.utils.connman;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hands the target of a clicked link anchor to the link's action.
 */
class LinkSelectionListener extends SelectionAdapter {

    final Consumer linkAction;

    LinkSelectionListener(Consumer linkAction) {
        this.linkAction = linkAction;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // For an SWT Link, e.text holds the href of the clicked anchor.
        linkAction.accept(e.text);
    }
}
