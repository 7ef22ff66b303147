/*
 * Handles tab changes in the index editor. Leaving the JSON or partial-filter tab requires its
 * content to apply to the model first; if that fails, the previous tab stays selected. The tab
 * that is entered sets which of the revert and validate buttons are visible. lastAppliedTab
 * records the last tab entered, and the next change starts from it.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

import app.utils.ArrayUtils;
import t3.utils.gui.TabKind;

class TabSelectionListener extends SelectionAdapter
{

    final IndexEditor owner;


    TabSelectionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The level is set to STAGES before anything else, so it changes even if the switch is
        // later refused.
        owner.tabLevel = TabKind.STAGES;

        TabItem[] items = owner.tabFolder.getSelection();

        if (ArrayUtils.isArrayNullOrEmpty(items)) {
            return;
        }

        // go back to the previous tab until its contents have been applied
        owner.tabFolder.setSelection(owner.lastAppliedTab);

        // Applying is needed only when actually leaving the JSON or partial tab. Reselecting the
        // same tab skips it, and a failed apply returns with the old tab still shown.
        if (owner.lastAppliedTab == owner.jsonTab && items[0] != owner.jsonTab) {
            boolean ok = owner.applyDefinitions();

            if (!ok) {
                return;
            }
        }
        else if (owner.lastAppliedTab == owner.partialTab && items[0] != owner.partialTab) {
            boolean ok = owner.applyPartialFilter();

            if (!ok) {
                return;
            }
        }

        // Entering the JSON tab reloads the text from the model and shows both the revert and
        // validate buttons.
        if (items[0] == owner.jsonTab) {
            owner.refreshDefinitionsView();

            owner.revertButton.setVisible(true);
            owner.validateButton.setVisible(true);
        }
        else if (items[0] == owner.partialTab) {
            owner.revertButton.setVisible(false);

            // Partial filters need server version 3.2 or later. On older servers the filter is not
            // populated and the validate button is hidden.
            if (owner.connection.isVersionAtLeast(3, 2)) {
                owner.populatePartialFilter();
                owner.validateButton.setVisible(true);
            }
            else {
                owner.validateButton.setVisible(false);
            }
        }
        else {
            owner.revertButton.setVisible(false);
            owner.validateButton.setVisible(false);
        }

        // The target is recorded only after any apply succeeded and is then shown, undoing the
        // earlier reset to the previous tab.
        owner.lastAppliedTab = items[0];

        owner.tabFolder.setSelection(items[0]);
    }
}
