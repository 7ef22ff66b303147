/*
 * Sends key presses from the tree to handleKey with isModifying true, so Enter there fires the
 * reset trigger instead of refocusing.
 */
package t3.utils.navigator;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SearchKeyForwarder extends KeyAdapter {
	
	final AbstractConnectionTreeSearch owner;
	
	SearchKeyForwarder(AbstractConnectionTreeSearch owner){
		this.owner = owner;
	}
    @Override
    public void keyPressed(KeyEvent e) {
        owner.handleKey(e, true);
    }
}
