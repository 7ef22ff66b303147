/*
 * An auth-mode control for the settings panel whose initial value is always PRIVATE_KEY. It keeps
 * a reference to its owning panel.
 */
package t3.utils.ssh;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.gui.AuthMethodControl;

class PrivateKeyAuthField extends AuthMethodControl
{

	final SshSettingsPanel panel;

	PrivateKeyAuthField(SshSettingsPanel panel, Composite parent, FieldController field, Supplier source)
	{
		super(parent, field, source);
		this.panel = panel;
	}

	protected AuthMethod getAuthMode()
	{
		return AuthMethod.PRIVATE_KEY;
	}

	@Override
	protected Enum getInitialValue()
	{
		return getAuthMode();
	}
}
