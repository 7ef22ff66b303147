/*
 * Forwards each key press to the tree view's onKeyPressed; key releases keep KeyAdapter's empty
 * default.
 */
package app.utils.docsview;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyPressAdapter extends KeyAdapter {
    final DocsTreeView view;

    KeyPressAdapter(DocsTreeView view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        this.view.onKeyPressed(e);
    }
}
