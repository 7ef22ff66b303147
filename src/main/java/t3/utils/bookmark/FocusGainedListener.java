/*
 * On focus, activates the owning view and then marks it as the top-level tab.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class FocusGainedListener extends FocusAdapter {
		final CollectionView owner;
		FocusGainedListener(CollectionView owner) {
		    this.owner = owner;
		}
		@Override
		public void focusGained(FocusEvent evt) {
			owner.onActivate();
			owner.tabKind = TabKind.TOP_LEVEL_TAB;
		}				
	}
