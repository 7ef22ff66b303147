/*
 * Removes every leading dollar sign from the dialog's database name as the user types it.
 */
package app.utils.connman;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class LeadingDollarStripper implements ModifyListener {

	ConnectionDialog owner;

    LeadingDollarStripper(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void modifyText(ModifyEvent modifyEvent) {
        String sContent = owner.databaseText.getText();
        boolean reset = false;
        // Loops so "$$db" becomes "db".
        while (sContent.startsWith("$")) {
        	sContent = sContent.substring(1);
        	reset = true;
        }
        // setText is called only when something was removed, because it fires another modify
        // event; that second pass finds nothing to strip and stops.
        if (reset) {
        	owner.databaseText.setText(sContent);        	
        }
	}

}
