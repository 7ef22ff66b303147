/*
 * Action trigger fired by Enter from the search field or results; it moves keyboard focus to the
 * owner's tree.
 */
package t3.utils.navigator;

import t3.utils.widgets.ActionTrigger;

class FocusTreeTrigger extends ActionTrigger {
    final AbstractConnectionTreeSearch owner;
    FocusTreeTrigger(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }
    @Override
    public void onTrigger() {
        owner.tree.setFocus();        
    }

}
