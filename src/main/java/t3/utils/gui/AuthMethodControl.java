package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.ssh.AuthMethod;

/**
 * An enum control that labels each {@link AuthMethod} with its user string.
 */
public class AuthMethodControl extends EnumControl {

  public AuthMethodControl(Composite parent, FieldController fieldController, Supplier keySupplier) {
    super(parent, fieldController, keySupplier);
  }

  /**
   * Subclasses can override this to label methods differently.
   */
  protected String getUserLabel(AuthMethod value) {
    // getLabel routes every value through here, so an override changes every label the control
    // shows.
    return value.getUserString();
  }

  @Override
  protected String getLabel(Enum value) {
    // Assumes the field's enum is AuthMethod; any other enum value throws ClassCastException.
    return getUserLabel((AuthMethod) value);
  }
}
