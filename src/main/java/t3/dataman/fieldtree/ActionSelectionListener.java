/*
 * Runs the first action from a toolbar button's ordered action list that the schema tree currently
 * offers, so one button can serve several context-dependent actions.
 */
package t3.dataman.fieldtree;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {
    final List actions;
    final DatasetConfigPanel owner;
    
    ActionSelectionListener(DatasetConfigPanel panel, List actions) {
        super();
        this.owner = panel;
        this.actions = actions;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Map actions = owner.schemaView.buildMenuActions();
        for (Object o : this.actions) {
            ActionType action = (ActionType) o;
            // The first listed action found in the freshly built map wins and the break stops
            // later matches from also running; if none is offered, the click does nothing.
            if (actions.containsKey(action)) {
                Runnable r = (Runnable) (actions.get(action));
                r.run();
                break;
            }
        }
    }
}
