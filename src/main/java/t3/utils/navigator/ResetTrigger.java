/*
 * Action trigger fired by Enter in the tree; it runs the owner's abstract onTriggered hook.
 */
package t3.utils.navigator;

import t3.utils.widgets.ActionTrigger;

class ResetTrigger extends ActionTrigger {
    final AbstractConnectionTreeSearch owner;
    ResetTrigger(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }
    @Override
    public void onTrigger() {
        owner.onTriggered();
    }

}
