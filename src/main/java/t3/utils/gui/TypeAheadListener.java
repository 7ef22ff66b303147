/*
 * On each key-down of a search character, builds a prefix from the control's text up to the
 * selection start plus the typed character. It then writes the display value of a matching search
 * key into the control with the completed tail selected. TypeAheadSearch lowercases the keys when
 * ignoreCase is set, to line up with the lowercasing of the prefix here.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TypeAheadListener implements Listener {
	final ControlAccessor provider;
	final Control control;
	final boolean ignoreCase;
	final int count;
	final String[] searchKeys;
	final String[] displayValues;
	final TypeAheadSearch owner;

	TypeAheadListener(TypeAheadSearch owner, ControlAccessor provider, Control control, boolean ignoreCase, int count, String[] searchKeys, String[] displayValues) {
		this.owner = owner;
		this.provider = provider;
		this.control = control;
		this.ignoreCase = ignoreCase;
		this.count = count;
		this.searchKeys = searchKeys;
		this.displayValues = displayValues;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.type != SWT.KeyDown) return;

		if (owner.isSearchChar(e.character)) {
			String fullOldValue = this.provider.getControlContents(control);

			// Contents are cut at the selection start x, used as a character count. Example:
			// "apple" with x = 3 gives "app".
			String oldValue = fullOldValue.substring(0, Math.min(provider.getControlSelection(control).x, fullOldValue.length()));
			String append = oldValue + e.character;

			if (this.ignoreCase) {
				append = append.toLowerCase();
			}

			// The loop goes on after a match, so every later match overwrites the control and the
			// last matching entry is what remains; e.doit = false drops the typed key because the
			// text was set directly.
			for (int i = 0; i < this.count; i++) {
				if (this.searchKeys[i].startsWith(append)) {
					this.provider.setControlContents(control, this.displayValues[i]);
					// Example: prefix "ap" matching display value "Apple" passes 2 and 5, so "ple"
					// is selected and the next typed key replaces it.
					this.provider.setControlSelection(control, Math.min(append.length(), this.displayValues[i].length()), this.displayValues[i].length());
					e.doit = false;
				}
			}
		}
	}
}
