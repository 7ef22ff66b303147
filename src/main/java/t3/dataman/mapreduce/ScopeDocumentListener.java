/*
 * Document listener on the scope editor that calls ScopeTab.refreshScope() after every change; it
 * does nothing before a change is applied.
 */
package t3.dataman.mapreduce;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

class ScopeDocumentListener implements IDocumentListener
{
    final ScopeTab scopeTab;

    ScopeDocumentListener(ScopeTab scopeTab)
    {
        this.scopeTab = scopeTab;
    }

    @Override
    public void documentAboutToBeChanged(DocumentEvent event)
    {

    }

    @Override
    public void documentChanged(DocumentEvent event)
    {
        scopeTab.refreshScope();
    }
}
