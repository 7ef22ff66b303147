package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

import t3.utils.ui.SwtUtils;

/**
 * This class implements a simple type-ahead search for a Control.
 * <p>
 * The implementation is quite straight forward:
 * You need to provide the Strings to be searched; a matching String is displayed in
 * the control. Further, you need to provide a handler for
 * getting and setting the contents of the Control and its selection. The {@code ControlAccessor}
 * offers methods to implement that. The control will also be passed in.
 * The event handling is done via {@code Listener} Callback.
 */
public class TypeAheadSearch {

	/**
	 * Register a new type-ahead seletion handler with case-ignoring search on the provider's control.
	 *
	 * @see TypeAheadSearch
	 * @param parent parent Control
	 * @param contentProvider the ControlAccessor for access to the control
	 * @param data the data to be searched.
	 */
	public TypeAheadSearch(Control parent, ControlAccessor contentProvider, String[] data) {
		// Case is ignored by default.
		this(parent, contentProvider, data, true);
	}

	/**
	 * Register a new type-ahead seletion handler on the provider's control.
	 *
	 * @see TypeAheadSearch
	 * @param parent parent Control
	 * @param contentProvider the ControlAccessor for access to the control
	 * @param data the data to be searched.
	 * @param ignoreCase when true, search is performed case-insensitive (internally lower-cased).
	 */
	public TypeAheadSearch(Control parent, ControlAccessor contentProvider, String[] data, boolean ignoreCase) {

		this.control = parent;

		// Keys are lowercased once in the default locale, while display values keep their case; a
		// null entry fails here when ignoring case.
		String[] searchKeys = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			searchKeys[i] = ignoreCase ? data[i].toLowerCase() : data[i];
		}

		this.listener = new TypeAheadListener(this, contentProvider, parent, ignoreCase, data.length, searchKeys, data);
		// Listens on key-down only.
		parent.addListener(SWT.KeyDown, listener);
	}

	/**
	 * Returns true if the given key should be taken as search character.
	 *
	 * @param key the key to check against.
	 * @return Returns true, if user input supposed to be filtered as search input defined by this method.
	 */
	protected boolean isSearchChar(char key) {
		// Only letters start a search; other keys reach the control unchanged. Override to widen
		// this.
		return Character.isLetter(key);
	}

	protected Listener listener;
	protected Control control;

	/**
	 * Stop the type-ahead listener from listening to key events.
	 * <p>
	 * The registered callback in the constructor will be unregistered. Later on, the keys
	 * will be ignored.
	 */
	public void unregister() {
		// No removal when the control is null or already disposed.
		if (!SwtUtils.isNullOrDisposed(control))
			control.removeListener(SWT.KeyDown, listener);
	}
}
