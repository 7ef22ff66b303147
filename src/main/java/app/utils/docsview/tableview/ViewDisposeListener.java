/*
 * Frees the owning view's fonts when the widget this listener is attached to is disposed.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Implements dispose listener
 */
class ViewDisposeListener implements DisposeListener
{
    final DocsTableView view;

    ViewDisposeListener (final DocsTableView view)
    {
        this.view = view;
    }

    @Override
    public void widgetDisposed (final DisposeEvent event)
    {
        // Fonts are released on dispose because they stay allocated until they are disposed.
        view.disposeFonts ();
    }
}
