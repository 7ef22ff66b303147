package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler for the update button: opens the update dialog for the selection.
 */
class UpdateDocumentListener extends SelectionAdapter
{
	final CollectionView owner;

	UpdateDocumentListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// The owner is prepared first, and only then is the update dialog opened with false.
		owner.prepareAction( );
		owner.openUpdateDialog( false );
	}
}
