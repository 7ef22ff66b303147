/*
 * Selection handler for a group's operator combo. It maps the combo text back to a MatchOperator
 * by its label and keeps the previous operator, so updateArrayElementEntries can compare the old
 * and new modes. Then it relayouts and fires a change.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OperatorSelectionListener extends SelectionAdapter {
    final QueryGroupPanel group;
    final QueryBuilderHost editor;

    OperatorSelectionListener(QueryGroupPanel group, QueryBuilderHost editor) {
        this.group = group;
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        var prevOp = group.operator;
        // Yields null if the combo text matches no label.
        group.operator = MatchOperator.getByString(group.operatorCombo.getText());
        group.updateArrayArea();
        group.updateArrayElementEntries(prevOp, group.operator);
        editor.layoutContent();
        editor.fireChanged();
    }
}
