/*
 * Edits an enum field through a ListPanel built from the field's class, with subclasses supplying
 * each constant's label; activate selects the stored constant and save stores the selected one.
 */
package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.ui.GridDataBuilder;

public abstract class EnumControl extends EditorControl {

  protected ListPanel editor;

  public EnumControl(Composite parent, FieldController fieldController, Supplier keySupplier) {
    super(parent, fieldController, keySupplier);
  }

  @Override
  protected void createControl(Composite parent) {
    editor = ListPanel.createForEnum(parent, valueStore.getFieldClass(), getInitialValue(), value -> getLabel((Enum) value));
    editor.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
  }

  /**
   * Called from createControl during the superclass constructor, so overrides cannot rely on
   * subclass field initializers having run.
   */
  protected Enum getInitialValue() {
    return null;
  }

  protected abstract String getLabel(Enum value);

  @Override
  public void activate() {
    editor.selectOption(get());
  }

  @Override
  public void save() {
    set(editor.getSelectedOption());
  }

  public void addChangeListener(Consumer listener) {
    editor.addSelectionListener(listener);
  }
}
