package t3.utils.gui;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import app.utils.FieldController;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Base for all "editor controls". An editor control is a UI component that allows user input and is bound to a value
 * in a value storage, identified by a key.
 *
 * The base class creates the {@link #label} and the {@link #controlHolder}; subclasses create their input controls
 * inside the {@link #controlHolder} in {@link #createControl(Composite)}.
 *
 * The {@link #controlHolder} is grabbed horizontally (fills the blank space).
 *
 * Use {@link #set(Object)} to change the stored value and {@link #get()} to obtain it.
 *
 * The implementations for {@link #save()} and {@link #activate()} transfer data between the value storage and the UI
 * components.
 */
public abstract class EditorControl {

  /**
   * Storage for the value of the control.
   */
  protected final FieldController valueStore;

  /**
   * Supplies the key that identifies this control.
   */
  protected final Supplier keySupplier;
  protected final Label label;
  protected final Composite controlHolder;

  /**
   * Creates the {@link #label} (showing the field name) and the {@link #controlHolder}, then calls
   * {@link #createControl(Composite)} with the {@link #controlHolder}.
   * <p>
   *   <ul>
   *     <li>{@link #label}: FILL on the horizontal axis, CENTER on the vertical
   *     <li>{@link #controlHolder} grabbed horizontally, FILL on the horizontal axis, CENTER on the vertical
   *   </ul>
   * </p>
   *
   * @param parent Composite on which to attach controls.
   * @param fieldController Value store for this control, allows fetching/setting of values.
   * @param keySupplier Supplies the key that is used with {@code valuestore} to get/set the value to be used by this
   *                    control.
   */
  public EditorControl(Composite parent, FieldController fieldController, Supplier keySupplier) {
    // keySupplier is not null-checked and is called on every get() and set(), so the key is
    // resolved anew each time.
    this.keySupplier = keySupplier;
    this.valueStore = Objects.requireNonNull(fieldController);
    this.label = new Label(parent, SWT.NONE);
    this.label.setText(fieldController.getFieldName());
    // Runs inside this constructor, so overrides of getLabelLayout and getControlLayout must not
    // rely on subclass fields.
    this.label.setLayoutData(getLabelLayout().create());

    controlHolder = new Composite(parent, SWT.NONE);
    controlHolder.setLayout(LayoutBuilder.newCompactBuilder().create());
    controlHolder.setLayoutData(getControlLayout().create());

    // createControl runs before subclass field initializers, which assign their values only after
    // this constructor returns.
    createControl(controlHolder);
  }

  protected GridDataBuilder getLabelLayout() {
    return GridDataBuilder.newFilledBuilder()
        .setAlignment(SWT.FILL, SWT.CENTER);
  }

  protected GridDataBuilder getControlLayout() {
    return GridDataBuilder.newFilledBuilder()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setGrab(true, false);
  }

  /**
   * Creates the control of this editor. Controls created here must be
   * set with layout data and should be positioned <b>inside</b> the {@link #controlHolder}
   * <p>
   * The label of the control <b>must not</b> be managed by this method.
   *
   * @param parent Control place to put the control.
   */
  protected abstract void createControl(Composite parent);

  /**
   * Returns a stream with the controls that make up to the editor control.
   *
   * The default implementation returns the {@link #label} and the {@link #controlHolder}
   * (in that order); subclasses may override it to return extra controls.
   *
   * @return Collection with all the controls that make the editor.
   */
  public java.util.stream.Stream<Control> getControls() {
    return java.util.stream.Stream.of(label, controlHolder);
  }


  /**
   * Sets the visibility of the control and reflects the resulting changes
   * in the layoutData of all {@link #getControls() controls} on weather or not
   * they are exclueded from the layout or not.
   *
   * After everything is set, the respective layout() method is called on
   * all parent controls.
   *
   * @param visibility New visibility status of the control.
   */
  public void setVisible(boolean visibility) {
    // A set, so each parent is laid out once even when the label and holder share it.
    Set<Composite> toLayout = new java.util.HashSet<>();
    getControls().forEach(ec -> {
      ec.setVisible(visibility);
      ((GridData) ec.getLayoutData()).exclude = !visibility;
      toLayout.add(ec.getParent());
    });

    // Layout runs after exclude changes so hidden controls give up their space.
    toLayout.forEach(Composite::layout);
  }

  /**
   * Sets the state values of the UI controls (such as text) from the value storage.
   * Every subclass implements this method; it may be empty.
   */
  public abstract void activate();


  /**
   * Synchronizes the values in the UI controls (such as the text value or the selected item) to the
   * {@link #valueStore}.
   * <p>
   * Every subclass implements this method; it may be empty.
   */
  public abstract void save();

  /**
   * Sets the enabled status of this control.
   * @param enable Whether or not to enable this control.
   * @implNote The default implementation applies the status to the {@link #controlHolder}.
   */
  public void setEnabled(boolean enable) {
    // Only the holder and its children change; the label keeps its enabled state.
    SwtUtils.setEnabledRecursive(controlHolder, enable);
  }

  /**
   * Shortcut for {@code getValueStore().set(keySupplier.get(), value)}.
   * @param value Value to set.
   */
  protected void set(Object value) {
    valueStore.set(keySupplier.get(), value);
  }

  /**
   * Shortcut for {@code getValueStore().get(keySupplier.get())}.
   */
  protected Object get() {
    return valueStore.get(keySupplier.get());
  }

  public final FieldController getValueStore() {
    return valueStore;
  }
}
