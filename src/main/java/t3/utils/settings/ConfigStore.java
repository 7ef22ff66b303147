/*
 * Defines a string key-value settings store whose backings come from the static factories, and
 * builds typed access, defaults and SWT widget binding on top of its abstract primitives.
 * Subclasses supply get, set, remove, clear and toMap, plus execute, which runs a supplier under
 * whatever locking the backing uses. runSynchronized lets several steps run as one under that same
 * lock. Typed getters parse the stored text and fall back to the caller's default when the text is
 * empty or can't be parsed.
 */
package t3.utils.settings;

import com.google.common.base.Strings;
import com.google.common.cache.Cache;

import java.util.Map;
import java.util.function.Function;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import app.utils.TextUtils;
import app.utils.ThrowableRunnable;
import app.utils.ThrowingSupplier;

public abstract class ConfigStore {
  
  public static ConfigStore ofMap(final Map map) {
    return new MapPropertyStore(map);
  }
  
  public static ConfigStore ofCache(final Cache cache) {
    return new CachePropertyStore(cache);
  }
  
  public static ConfigStore ofLruCache(final Cache cache) {
    return new LruCachePropertyStore(cache);
  }
  
  public static ConfigStore none() {
    return new NullPropertyStore();
  }
  
  public abstract Map toMap();
  
  public abstract void setProperty(final String key, final String value);
  
  public abstract String getProperty(final String key);
  
  public abstract void remove(final String key);
  
  abstract void clear();
  
  public abstract Object execute(final ThrowingSupplier supplier) throws Throwable;
  
  public final void runSynchronized(final ThrowableRunnable runnable) throws Throwable {
    // RunnableTask turns the runnable into a supplier that returns null, so it takes the same
    // locking path as execute; Java monitors are reentrant, so the runnable may call this store's
    // own methods.
    execute(new RunnableTask(this, runnable));
  }
  
  public final void setProperty(final String key, final Object value) {
    // Widget values such as boxed booleans and ints reach the string setter through this overload.
    setProperty(key, TextUtils.toStringOrEmpty(value));
  }
  
  public final String getProperty(final String key, final String defaultValue) {
    final String value = getProperty(key);
    // Null and empty both count as unset, so storing an empty string makes later reads return the
    // default.
    return Strings.isNullOrEmpty(value) ? defaultValue : value;
  }
  
  public final int getInteger(final String key, final int defaultValue) {
    try {
      // Any parse failure, including a null or empty value, yields the default: "12" gives 12,
      // while "12a" gives defaultValue.
      return Integer.parseInt(getProperty(key));
    } catch (final Exception e) {
      return defaultValue;
    }
  }
  
  public final void setInteger(final String key, final int value) {
    setProperty(key, Integer.toString(value));
  }
  
  public final char getChar(final String key, final char defaultValue) {
    final String value = getProperty(key);
    // Only the first character is kept, so "yes" reads as 'y'.
    return Strings.isNullOrEmpty(value) ? defaultValue : value.charAt(0);
  }
  
  public final void setChar(final String key, final char value) {
    setProperty(key, Character.toString(value));
  }
  
  public final boolean getBoolean(final String key, final boolean defaultValue) {
    final String value = getProperty(key);
    // Boolean.parseBoolean ignores case and gives false for any text other than "true", so "yes"
    // reads as false, not as the default.
    return Strings.isNullOrEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
  }
  
  public final void setBoolean(final String key, final boolean value) {
    setProperty(key, Boolean.toString(value));
  }
  
  public final Object transform(final String key, final Function mapper) {
    // The mapper gets the raw stored text, with no default applied.
    return mapper.apply(getProperty(key));
  }
  
  /**
   * Gives the control the help text stored under the id as its tooltip. Without a stored text the
   * tooltip stays as it is.
   */
  public final void registerHelp(final Control control, final String id) {
    final String help = getProperty(id);
    if (!Strings.isNullOrEmpty(help)) {
      control.setToolTipText(help);
    }
  }
  
  public final void bindCheckbox(final Button button, final String key) {
    // Setting the selection from code fires no SWT selection event, so the initial value is not
    // written back through this listener.
    button.addSelectionListener(new ButtonSelectionListener(this, key, button));
    // The widget's current state is the default, so an unset key leaves the checkbox as it was.
    button.setSelection(getBoolean(key, button.getSelection()));
  }
  
  public final void bindText(final Text text, final String key) {
    // Text.setText does fire a modify event, so the loaded value is written straight back under
    // the same key.
    text.addModifyListener(new TextModifyListener(this, key, text));
    text.setText(getProperty(key));
  }
  
  public final void bindCombo(final Combo combo, final String key) {
    combo.addSelectionListener(new ComboSelectionListener(this, key, combo));
    // An unset or unparseable key selects index 0, and Combo.select ignores an index outside the
    // items.
    combo.select(getInteger(key, 0));
  }
}
