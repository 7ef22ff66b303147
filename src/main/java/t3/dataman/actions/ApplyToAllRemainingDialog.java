/*
 * OptionsHost subclass whose only change is the text of the apply-all choice; it also keeps a
 * reference to the owning window for code in this package.
 */
package t3.dataman.actions;

import org.eclipse.swt.widgets.Shell;

import app.utils.export.BaseExpressionHandler;
import app.utils.export.OptionsHost;

/*package*/class ApplyToAllRemainingDialog extends OptionsHost {
    /*package*/ final AppWindow owner;

    /*package*/ ApplyToAllRemainingDialog(AppWindow owner, Shell parent, String title, boolean showTree, boolean showTable, BaseExpressionHandler expressionHandler) {
        super(parent, title, showTree, showTable, expressionHandler);
        this.owner = owner;
    }

    @Override
    protected String getApplyAllLabel() {
        // Replaces the host's default label for the apply-all choice.
        return "Apply to all remaining collections";
    }
}
