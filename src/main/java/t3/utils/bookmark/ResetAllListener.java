package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that turns sorting off on the owning view.
 */
class ResetAllListener extends SelectionAdapter
{
	final CollectionView owner;

	ResetAllListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.prepareAction( );
		owner.openRemoveDialog( false );
	}
}
