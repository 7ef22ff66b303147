/*
 * Builds an SWT form that edits one SshSettings object: a tunnel checkbox, address, user name,
 * auth mode, and either a password input or the private-key inputs. Each control is bound through
 * a FieldController that pairs a setter and a getter on SshSettings, and reads its source through
 * getSettings, so replacing the object with setSettings retargets every control. setSettings and
 * loadSettings call activate on each control and then refresh visibility and enabled state, while
 * saveAll calls save on each control. The tunnel checkbox enables or disables the rest, the auth
 * mode shows either the password field or the key fields, and the key-unprotected checkbox
 * disables and clears the passphrase.
 */
package t3.utils.ssh;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import app.utils.FieldController;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;
import t3.utils.gui.BooleanControl;
import t3.utils.gui.ControlFactory;
import t3.utils.gui.EditorControl;
import t3.utils.gui.FileChooserControl;
import t3.utils.gui.AuthMethodControl;
import t3.utils.gui.PasswordControl;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Handles configurable portion of SSH settings/UI
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SshSettingsPanel extends Composite
{
	// Only the address and user name fields are built through this factory; the other controls are
	// constructed directly.
	protected final ControlFactory builder = new ControlFactory();
	// Never null, since it starts as a new instance and setSettings replaces a null argument with
	// a new one.
	protected SshSettings settings = new SshSettings();
	// field definitions
	protected final FieldController useTunnelItem = new FieldController(Boolean.class, (BiConsumer<SshSettings, Boolean>) SshSettings::setEnabled, (Function<SshSettings, Boolean>) SshSettings::isTunnelEnabled, "&Use SSH tunnel to connect");
	protected final FieldController sshAddressItem = new FieldController(ConnectionInfo.class, (BiConsumer<SshSettings, ConnectionInfo>) SshSettings::setHostAddress, (Function<SshSettings, ConnectionInfo>) SshSettings::getHostAddress, "SSH Address:");
	protected final FieldController userNameItem = new FieldController(String.class, (BiConsumer<SshSettings, String>) SshSettings::setUserName, (Function<SshSettings, String>) SshSettings::getUserName, "SSH User name:");
	protected final FieldController authModeItem = new FieldController(AuthMethod.class, (BiConsumer<SshSettings, AuthMethod>) SshSettings::setAuthType, (Function<SshSettings, AuthMethod>) SshSettings::getAuthMode, "SSH Auth Mode:");
	protected final FieldController passwordItem = new FieldController(Password.class, (BiConsumer<SshSettings, Password>) SshSettings::setPassword, (Function<SshSettings, Password>) SshSettings::getPassword, "SSH Password:");
	protected final FieldController passphraseItem = new FieldController(Password.class, (BiConsumer<SshSettings, Password>) SshSettings::setPassphrase, (Function<SshSettings, Password>) SshSettings::getPassphrase, "Passphrase:");
	protected final FieldController privateKeyPathItem = new FieldController(String.class, (BiConsumer<SshSettings, String>) SshSettings::setKeyFile, (Function<SshSettings, String>) SshSettings::getPrivateKeyPath, "Private Key:");
	// Inverted binding: the box reads as ticked when the key uses no passphrase, and saving a
	// ticked box sets usePassphrase to false.
	protected final FieldController keyUnprotectedItem = 
			new FieldController(Boolean.class, (BiConsumer<SshSettings, Boolean>) (s, value) -> s.setUsePassphrase(!value), (Function<SshSettings, Boolean>) s -> !s.usesPassphrase(), "My private key is not protected by a passphrase");
	// input controls
	protected BooleanControl tunnelCheckbox;
	protected EditorControl addressField, userNameField;
	protected AuthMethodControl authModeField;
	protected PasswordControl passwordField;
	protected FileChooserControl privateKeyField;
	protected PasswordControl passphraseField;
	protected BooleanControl keyUnprotectedCheckbox;

	public SshSettingsPanel(Composite parent)
	{
		super(parent, 0);
		// use a reduced padding style in this class
		setLayout(LayoutBuilder.newCompactBuilder().create());
		createContent(this);
	}

	protected void createContent(Composite dialogArea)
	{
		Composite fields = new Composite(dialogArea, SWT.NONE);
		fields.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
		// Two columns, which the spacer label after the tunnel checkbox spans in full.
		fields.setLayout(LayoutBuilder.newBuilder().setColumnCount(2).setMakeColumnsEqualWidth(false)
				  .setMargins(10, 10).setSpacing(10, 5).setExtendedMargins(0, 0, 0, 0)
				  .create());
		// create and add "Use tunnel" option
		tunnelCheckbox = new BooleanControl(fields, useTunnelItem, this::getSettings);
		// Toggling the tunnel option enables or disables every other field through
		// setFieldsEnabled.
		tunnelCheckbox.addChangeListener((Consumer<Boolean>) this::setFieldsEnabled);

		// hide label
		tunnelCheckbox.setLabelVisible(false);
		// add a spacer to span width
		new Label(fields, SWT.NONE).setLayoutData(
			  GridDataBuilder.newFilledBuilder().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).create());
		// add ssh address
		addressField = builder.create(fields, sshAddressItem, this::getSettings);
		// add ssh user name
		userNameField = builder.create(fields, userNameItem, this::getSettings);
		// add authentication type field
		authModeField = new PrivateKeyAuthField(this, fields, authModeItem, this::getSettings);
		// configure change listeners
		authModeField.addChangeListener((Consumer<AuthMethod>) this::updateAuthFieldVisibility);

		// add fields for different auth types
		// add elements in the order in which they'll appear
		createAuthFields(fields, AuthMethod.PASSWORD);
		createAuthFields(fields, AuthMethod.PRIVATE_KEY);
	}

	// Creates one auth method's controls and stores them in the panel's fields. Both methods must
	// be created before setFieldsEnabled or updateAuthFieldVisibility run, since those dereference
	// every field.
	private void createAuthFields(Composite parent, AuthMethod method)
	{
		switch(method)
		{
			case PASSWORD:
				passwordField = new PasswordControl(parent, passwordItem, this::getSettings);
				SwtUtils.addToolItem(passwordField.getToolBar(), "Passwords are encrypted for storage.\n\nIf you preferred we didn't store the password, leave this field blank. You will then be prompted for a password when you attempt to connect to the server.");
				break;
			case PRIVATE_KEY:
				privateKeyField = new PrivateKeyFileField(this, parent, privateKeyPathItem, this::getSettings);
				SwtUtils.addToolItem(privateKeyField.getToolBar(), "Supported formats: OpenSSH PEM and PuTTY PPK\n\nThe path to the private key will be stored, not its contents.");
				passphraseField = new PasswordControl(parent, passphraseItem, this::getSettings);
				SwtUtils.addToolItem(passphraseField.getToolBar(), "Passwords are encrypted for storage.\n\nIf you preferred we didn't store the password, leave this field blank. You will then be prompted for a password when you attempt to connect to the server.");
				keyUnprotectedCheckbox = new BooleanControl(parent, keyUnprotectedItem, this::getSettings);
				// Ticking the box disables and clears the passphrase field.
				keyUnprotectedCheckbox.addChangeListener((Consumer<Boolean>) this::onKeyProtectionChanged);
				break;
		}
	}

	// The passphrase field is enabled only when the tunnel is on and the unprotected box is
	// unticked. For example, enabled=true with the box ticked still leaves the passphrase field
	// disabled.
	protected void setFieldsEnabled(boolean enabled)
	{
		addressField.setEnabled(enabled);
		userNameField.setEnabled(enabled);
		authModeField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		privateKeyField.setEnabled(enabled);
		keyUnprotectedCheckbox.setEnabled(enabled);
		passphraseField.setEnabled(!keyUnprotectedCheckbox.getSelection() && enabled);
	}	
	
	// The three controls that are visible only in PRIVATE_KEY mode.
	private Stream<EditorControl> getPrivateKeyFields()
	{
		return Stream.of(passphraseField, privateKeyField, keyUnprotectedCheckbox);
	}

	// A null method hides both groups, because pk and pw are then both false. Hiding controls
	// changes their parents' layout, so each distinct parent composite is laid out again, and then
	// the whole panel with layout(true, true), which recomputes all descendants.
	private void updateAuthFieldVisibility(AuthMethod authMethod)
	{
		boolean pk = AuthMethod.PRIVATE_KEY.equals(authMethod);
		boolean pw = AuthMethod.PASSWORD.equals(authMethod);
		// set visibility
		getPrivateKeyFields().forEach((EditorControl field) -> field.setVisible(pk));
		passwordField.setVisible(pw);
		// reset layout for parents
		Stream.concat(
			  getPrivateKeyFields().flatMap(EditorControl::getControls),
			  passwordField.getControls())
			  .map(Control::getParent)
			  .distinct()
			  .forEach(Composite::layout);
		layout(true, true);
	}

	// Lists each control once; loadSettings activates them and saveAll saves them.
	Stream<EditorControl> getAllFields()
	{
		return Stream.of(
			  tunnelCheckbox,
			  addressField,
			  userNameField,
			  authModeField,
			  passwordField,
			  passphraseField,
			  privateKeyField,
			  keyUnprotectedCheckbox);
	}

	/**
	 * Should be called whenever the source settings are changed (possibly from outside this class)
	 */
	public void loadSettings()
	{
		// update all controls
		getAllFields().forEach((EditorControl field) -> field.activate());
		// update field visibility
		updateAuthFieldVisibility(settings.getAuthMode());
		// update field enabled state
		setFieldsEnabled(settings.isTunnelEnabled());
	}

	// The value is true when the key is marked as unprotected.
	private void onKeyProtectionChanged(boolean value)
	{
		passphraseField.setEnabled(!value);
		// Only ticking the box clears the field; unticking only re-enables it.
		if(value)
		{
			// reset the field value
			passphraseField.reset();
		}
	}

	// Passed as the source supplier to every control, so they read the current instance rather
	// than the one that existed when they were built.
	public SshSettings getSettings()
	{
		return settings;
	}

	public void setSettings(SshSettings settings)
	{
		// A null argument is replaced by a new SshSettings so controls never get a null source.
		this.settings = settings != null ? settings : new SshSettings();
		// Reloads every control from the new object at once; edits not yet written with saveAll
		// are not written to the previous object.
		loadSettings();
	}

	/**
	 * Saves all field values to {@linkplain #getSettings() current settings instance}. Caller should then access {@linkplain #getSettings() settings}.
	 */
	public void saveAll()
	{
		getAllFields().forEach((EditorControl field) -> field.save());
	}
	
	public boolean isTunnelEnabled()
	{
		// Reads the live checkbox rather than the settings object.
		return tunnelCheckbox.getSelection();
	}
}
