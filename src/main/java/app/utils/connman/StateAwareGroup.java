/*
 * A state group that, after enabling or disabling its content, reapplies the dialog's SSL field
 * decoration using the current SSL checkbox state.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Composite;

import t3.utils.ssh.StateGroupBase;

class StateAwareGroup extends StateGroupBase {

	ConnectionDialog owner;

    StateAwareGroup(ConnectionDialog connectionDialog, Composite composite) {
		super(composite);
		
		owner = connectionDialog;
	}

	@Override
	protected void setContentEnabled(boolean enabled) {
		// The base class changes the enabled state first, and the decoration is then reapplied on
		// top of it.
		super.setContentEnabled(enabled);
		// redecorate fields
		owner.decorateSslFields(owner.sslCheck.getSelection());
	}
	
}
