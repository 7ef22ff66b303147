/*
 * Key listener that calls the editor's confirm() only when SwtUtils.isEnterKey accepts the pressed
 * key code; other keys do nothing.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class EnterKeyAdapter extends KeyAdapter {
    final QueryGroupPanel group;

    EnterKeyAdapter(QueryGroupPanel group) {
        this.group = group;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if(SwtUtils.isEnterKey(e.keyCode)) {
            group.editor.confirm();
        }
    }
}
