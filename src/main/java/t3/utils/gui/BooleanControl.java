/*
 * Edits a boolean field with one SWT check box that takes over the field-name text from the base
 * label, leaving the label empty; activate loads the stored Boolean, save writes the selection
 * back, and setLabelVisible lets the box span the label's column.
 */
package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;

public class BooleanControl extends EditorControl {

  Button checkBox;
  private boolean labelVisible = true;

  public BooleanControl(Composite parent, FieldController fieldController, Supplier keySupplier) {
    super(parent, fieldController, keySupplier);
  }

  @Override
  protected void createControl(Composite parent) {
    checkBox = new Button(parent, SWT.CHECK);
    checkBox.setText(label.getText());
    label.setText("");

    // Runs from the superclass constructor before the labelVisible initializer, so the field still
    // reads false here and this call applies its layout changes.
    setLabelVisible(true);
  }

  public void setLabelVisible(boolean visible) {
    if (visible == labelVisible) return;
    labelVisible = visible;

    label.setVisible(visible);
    ((GridData) label.getLayoutData()).exclude = !visible;
    ((GridData) controlHolder.getLayoutData()).horizontalSpan = visible ? 1 : 2;
  }

  @Override
  public void setVisible(boolean visibility) {
    super.setVisible(visibility);
    if (visibility) {
      setLabelVisible(labelVisible);
    }
  }

  @Override
  public void activate() {
    // Requires a non-null Boolean in the store; null fails on unboxing.
    checkBox.setSelection((Boolean) get());
  }

  @Override
  public void save() {
    set(checkBox.getSelection());
  }

  public void addChangeListener(Consumer listener) {
    checkBox.addSelectionListener(new CheckboxSelectionListener(this, listener));
  }

  public boolean getSelection() {
    return checkBox.getSelection();
  }
}
