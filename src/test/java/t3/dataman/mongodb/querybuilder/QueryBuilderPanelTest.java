package t3.dataman.mongodb.querybuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The visual query builder turns the rules and groups added through its placeholder row into the
 * query text.
 */
class QueryBuilderPanelTest {

    private static FieldCriterionEditor addRule(QueryGroupPanel group, String field, String value) {
        // A double-click on the placeholder's hint adds a rule; the placeholder row stays last, so
        // the new rule is the one before it.
        group.addRow.hintLabel.notifyListeners(SWT.MouseDoubleClick, new Event());
        FieldCriterionEditor rule = (FieldCriterionEditor) group.children.get(group.children.size() - 2);
        rule.fieldNameCombo.setText(field);
        ((ValueEditor) rule.valueEditor).valueControl.getText().setText(value);
        return rule;
    }

    @Test
    void aPhraseSearchKeepsItsQuotes() {
        Shell shell = new Shell(Display.getDefault());
        try {
            QueryBuilderPanel builder = new QueryBuilderPanel(shell, query -> { }, projection -> { }, sort -> { }, null);
            FieldCriterionEditor rule = addRule(builder.queryEditor.root, "", "");
            // The operator is picked by ordinal, so the combo's items must follow QueryOperator's
            // order; select() fires no event, so Selection is sent by hand.
            rule.operatorCombo.select(QueryOperator.TEXT_INDEX_SEARCH.ordinal());
            rule.operatorCombo.notifyListeners(SWT.Selection, new Event());
            ((ValueEditor) rule.valueEditor).valueControl.getText().setText("\"coffee shop\"");
            // The phrase's own quotes are escaped inside the $search string, so it stays a phrase.
            assertEquals("{ $text: { $search: \"\\\"coffee shop\\\"\" } }", builder.getQuery());
        } finally {
            // Runs pending deferred runnables before the shell is disposed.
            while (shell.getDisplay().readAndDispatch()) {
                // drain
            }
            shell.dispose();
        }
    }

    @Test
    void rulesBecomeTheQuery() {
        Shell shell = new Shell(Display.getDefault());
        List<String> reported = new ArrayList<>();
        try {
            QueryBuilderPanel builder = new QueryBuilderPanel(shell, reported::add, projection -> { }, sort -> { }, null);
            QueryGroupPanel root = builder.queryEditor.root;
            // With no rules the query is the empty document.
            assertEquals("{}", builder.getQuery());

            FieldCriterionEditor status = addRule(root, "status", "A");
            addRule(root, "address.city", "Rome");
            // A dotted field name is quoted, a plain one is not; rules are listed in the order
            // they were added.
            assertEquals("{ status: \"A\", \"address.city\": \"Rome\" }", builder.getQuery());
            // Every change is reported through the query callback, the last report matching
            // getQuery.
            assertEquals(builder.getQuery(), reported.get(reported.size() - 1));

            // Picked by ordinal like the rule operators, so the combo must follow MatchOperator's
            // order.
            root.operatorCombo.select(MatchOperator.OR.ordinal());
            root.operatorCombo.notifyListeners(SWT.Selection, new Event());
            assertEquals("{ $or: [ { status: \"A\" }, { \"address.city\": \"Rome\" } ] }", builder.getQuery());

            // a nested group comes from the context menu of the placeholder row
            root.addRow.getMenu().getItem(MatchOperator.AND.ordinal()).notifyListeners(SWT.Selection, new Event());
            // The new nested group also sits just before the placeholder row.
            addRule((QueryGroupPanel) root.children.get(root.children.size() - 2), "qty", "5");

            // An unticked rule is left out of the query.
            status.includeCheckbox.setSelection(false);
            status.includeCheckbox.notifyListeners(SWT.Selection, new Event());
            // The value 5, typed as text, stays the string "5".
            assertEquals("{ $or: [ { \"address.city\": \"Rome\" }, { $and: [ { qty: \"5\" } ] } ] }",
                reported.get(reported.size() - 1));
        } finally {
            // the rows move the focus by deferred runnables, which run before the shell goes
            while (shell.getDisplay().readAndDispatch()) {
                // drain
            }
            shell.dispose();
        }
    }
}
