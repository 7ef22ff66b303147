/*
 * A file chooser control for picking an SSH private key. It sets the dialog title and extension
 * filters, and keeps a reference to its owning panel.
 */
package t3.utils.ssh;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import app.utils.FieldController;
import t3.utils.gui.FileChooserControl;

class PrivateKeyFileField extends FileChooserControl
{
	final SshSettingsPanel panel;

	PrivateKeyFileField(SshSettingsPanel panel, Composite composite, FieldController field, Supplier source)
	{
		super(composite, field, source);
		this.panel = panel;
	}

	@Override
	protected void configureDialog(FileDialog dialog)
	{
		dialog.setText("Select Private Key File");
		// Each extension pattern pairs by index with a name below. The first pattern matches both
		// key formats at once.
		dialog.setFilterExtensions(new String[] { "*.pem;*.ppk", "*.pem", "*.ppk", "*" });
		dialog.setFilterNames(new String[] {
			"Private Key Files (*.pem; *.ppk)",
			"OpenSSH PEM (*.pem)",
			"PuTTY PPK (*.ppk)",
			"All Files (*.*)"
		});
	}
}
