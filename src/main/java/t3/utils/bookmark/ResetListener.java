package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that leaves edit mode on the owning view.
 */
class ResetListener extends SelectionAdapter
{
	final CollectionView owner;

	ResetListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.prepareAction( );
		owner.openUpdateDialog( false );
	}
}
