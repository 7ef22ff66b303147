/*
 * When the watched control gains focus, prepares the view for an action and marks it as the
 * top-level tab.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class FocusTabListener extends FocusAdapter
{
	final CollectionView owner;

	FocusTabListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void focusGained( FocusEvent e )
	{
		owner.prepareAction( );
		owner.tabKind = TabKind.TOP_LEVEL_TAB;
	}
}
