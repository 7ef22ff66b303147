/*
 * Shows the help text of the selected scope option in a popup next to the tell-me-more link. The
 * help text is the second element of the matching scopeOptions entry.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import app.utils.MutableTriple;
import t3.utils.gui.PopupUtils;

class TellMeMoreListener extends SelectionAdapter {
    
    final AbstractFieldDialog owner;

    TellMeMoreListener(AbstractFieldDialog owner) {
        this.owner = owner;
    }

    /**
     * Shows the description of the selected scope option in a popup.
     */
     @Override
     public void widgetSelected(SelectionEvent selectionEvent) {
        int newScopeIndex;
        String scopeString = "";
        Shell popShell;        
    
        newScopeIndex = owner.scopeCombo.getSelectionIndex();
    
        // With no valid selection, the popup shows an empty string.
        if( newScopeIndex >= 0 && newScopeIndex < owner.scopeOptions.size() ) {
            scopeString = (String) ((MutableTriple) owner.scopeOptions.get(newScopeIndex)).second;
        }
    
        popShell = PopupUtils.showPopupForControl(owner.getShell(), scopeString, 200, 100, owner.tellMeMoreLink);
    
        // The shell returned by the popup helper is made visible and focused here.
        popShell.setVisible(true);
        popShell.setFocus();
   }
}
